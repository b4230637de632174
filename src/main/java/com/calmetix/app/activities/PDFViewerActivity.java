/*
 * Shows a news item's PDF. The News passed under "data" supplies an ID, a URL and a title, and
 * getData either opens an already downloaded file or downloads it with FileDownloader and then
 * opens it in PDFView. On API 23 and later, loading waits for storage permission; a denial leads
 * through onRequestPermissionsResult, the Allow handler on infoView and onActivityResult back to
 * getData. infoView is the single status surface: it moves from loading text to a progress
 * percentage, and is then hidden on render or replaced by an error or permission message. A header
 * ad WebView, a share button and an orientation-dependent toolbar complete the screen.
 */
package com.calmetix.app.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.calmetix.app.R;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.News;
import com.calmetix.app.utils.AppSharedPreferences;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.views.InfoView;

import java.io.File;

public class PDFViewerActivity extends BaseActivity {

    private String TAG = this.getClass().getSimpleName();
    private FrameLayout btnBack;
    private FrameLayout btnShare;
    /**
     * Loaded once in onCreate; its ID names the cached file, getPdf is both the download URL and
     * the shared text, and its title heads the share sheet.
     */
    private News mNews;
    private LinearLayout toolbar;
    private PDFView pdfView;
    private InfoView infoView;
    private WebView imgHeaderAdv;
    private Ads headerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        mActivity = this;
        // The starting intent must carry a serializable News under "data", because getData and
        // share dereference it without a null check.
        mNews = (News) getIntent().getSerializableExtra("data");
        initGUI();
        initEvent();
        // getData runs at once only when askForPermission returns true; otherwise the load resumes
        // from onRequestPermissionsResult, which receives request code 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppUtil.askForPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2)) {
                getData();
            }
        } else {
            getData();
        }
        // The ad is loaded whatever the permission outcome, so the header shows even while the PDF
        // is waiting on permission.
        loadAdv();
    }

    private void loadAdv() {
        headerAd = DataManager.getInstance(mActivity).getNewsManager().getDetailHeaderAd();
        // Shows the ad only when one exists and its src is not blank after trimming; the toolbar
        // is then resized to screen width by the ad's detail height, otherwise the WebView is set
        // to GONE.
        if (headerAd != null && !headerAd.getSrc().trim().equalsIgnoreCase("")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.getWidth(mActivity), headerAd.getRealDetailHeight(mActivity));
            toolbar.setLayoutParams(params);
            toolbar.requestLayout();
            imgHeaderAdv.getSettings();
            imgHeaderAdv.clearCache(true);
            imgHeaderAdv.clearHistory();
            imgHeaderAdv.setBackgroundColor(Color.TRANSPARENT);
            imgHeaderAdv.setVisibility(View.VISIBLE);
            imgHeaderAdv.getSettings().setJavaScriptEnabled(true);
            // htmlEncode escapes the URL before it goes into the quoted src attribute, so a quote
            // or ampersand in it cannot end the attribute early; for example, a&b becomes a&amp;b.
            String data = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(headerAd.getSrc()) + "\"></body></html>";
            imgHeaderAdv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            imgHeaderAdv.setVisibility(View.GONE);
        }
    }

    private void initGUI() {
        toolbar = findViewById(R.id.toolbar);
        btnBack = findViewById(R.id.btnBack);
        btnShare = findViewById(R.id.btn_shares);
        infoView = findViewById(R.id.info_view);
        imgHeaderAdv = findViewById(R.id.img_header_adv);
        pdfView = findViewById(R.id.pdf_view);
    }

    private void initEvent() {
        btnBack.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);
    }

    /**
     * Both the cached path and the freshly downloaded path end here; the result is reported
     * asynchronously, with loadComplete hiding infoView and onError showing the failure text.
     */
    private void viewPdf(String path) {
        pdfView
                .fromUri(AppUtil.getImageUri(path))
                .onError(onErrorListener)
                .onLoad(onLoadCompleteListener)
                .load();
    }

    private void getData() {
        infoView.showLoading();
        infoView.showLoading();
        // For a save root R and a news ID of 42 this gives R/downloads/42.pdf, so each item is
        // downloaded once and later visits reuse the file.
        String path = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "downloads" + File.separator + mNews.getID() + ".pdf";
        if (new File(path).exists()) {
            viewPdf(path);
        } else {
            // The false flag marks the path as a file rather than a directory; up to 100 progress
            // callbacks are requested, with download speed sampled at least 200 ms apart.
            FileDownloader.getImpl().create(mNews.getPdf())
                    .setPath(path, false)
                    .setCallbackProgressTimes(100)
                    .setMinIntervalUpdateSpeed(200)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // The product is computed as a long so it cannot overflow int for
                            // files over about 21 MB; 5,000,000 of 20,000,000 bytes gives
                            // 500,000,000 / 20,000,000 = 25.
                            int p = (int) (soFarBytes * 100L / totalBytes);
                            infoView.showLoading("Downloaded: " + p + "%");
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Records the saved path under the news ID; getData itself finds the
                            // file again by checking the path on disk, not this preference.
                            AppSharedPreferences.getConstant(mActivity).setString(mNews.getID(), task.getPath());
                            viewPdf(task.getPath());
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            infoView.showInfo("Paused");
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            infoView.showInfo("Sorry! Can't view.");
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears FileDownloader's task data before finishing, and finishes directly instead of
        // going through super.onBackPressed.
        FileDownloader.getImpl().clearAllTaskData();
        mActivity.finish();
    }

    /**
     * Shares the PDF's URL as plain text, not the downloaded file, with the title as both the
     * subject and the chooser heading.
     */
    private void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mNews.getPost_title());
        shareIntent.putExtra(Intent.EXTRA_TEXT, mNews.getPdf());
        mActivity.startActivity(Intent.createChooser(shareIntent, mNews.getPost_title()));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                onBackPressed();
            }
            if (v == btnShare) {
                share();
            }
        }
    };

    private OnLoadCompleteListener onLoadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
            infoView.hide();
        }
    };

    private OnErrorListener onErrorListener = new OnErrorListener() {
        @Override
        public void onError(Throwable t) {
            infoView.showInfo("Sorry! Can't view.");
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "Changed " + newConfig.orientation);
        // Landscape hides the toolbar, whose height loadAdv may have set from the ad, and leaves
        // the rest of the screen to the PDF; any other orientation shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setVisibility(View.GONE);
        } else{
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Even after a grant, the permission is checked again before loading; if that check fails,
        // the Allow prompt is shown instead.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getData();
            } else {
                infoView.showInfo("We need storage permission to download and store pdf file in your device temporary.", onAllowClickListener);
            }
        } else {
            // No rationale after a denial usually means the user chose not to be asked again, so
            // IS_NEVER_ASK is stored and the next Allow tap goes to system settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                infoView.showInfo("We need storage permission to download and store pdf file in your device temporary.", onAllowClickListener);
            } else {
                infoView.showInfo("We need storage permission to download and store pdf file in your device temporary.", onAllowClickListener);
                AppSharedPreferences.getConstant(mActivity).setBoolean("IS_NEVER_ASK", true);
            }
        }
    }


    /**
     * With IS_NEVER_ASK set, a new request dialog would not appear, so this opens the app's
     * settings page with request code 2; otherwise it asks again and loads at once if
     * askForPermission returns true.
     */
    private View.OnClickListener onAllowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_NEVER_ASK")) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                intent.setData(uri);
                mActivity.startActivityForResult(intent, 2);
            } else {
                if (AppUtil.askForPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2)) {
                    getData();
                }
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code and result code; when IS_NEVER_ASK is set, returning from
        // settings triggers a fresh permission check and, if it passes, the load.
        if (AppSharedPreferences.getConstant(mActivity).getBoolean("IS_NEVER_ASK")) {
            if (AppUtil.askForPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2)) {
                getData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause, so MyApplication is told when this screen enters
        // and leaves the foreground.
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }
}
