/*
 * Lists the episodes of a PlayList passed under "data" and plays them through RadioManager.
 * getData asks DataManager's news manager for page 1 of the list; its callback then reads the
 * fetched items back from the same manager and binds them to the RecyclerView. Tapping an item
 * makes it current and hands its short content to playOrPause. The player's status comes back as
 * String events on EventBus while the activity is started, and these update a now-playing bar.
 * Header and footer ad WebViews are filled from the manager's detail ads.
 */
package com.calmetix.app.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.R;
import com.calmetix.app.adapters.PodcastDetailListAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.News;
import com.calmetix.app.models.PlayList;
import com.calmetix.app.radio.player.RadioManager;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.views.InfoView;
import com.calmetix.app.views.KHBTextView;
import com.calmetix.app.views.KHTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PodcastActivity extends AppCompatActivity {

    private String TAG = this.getClass().getSimpleName();
    private Activity mActivity;
    private LinearLayout toolbar;
    private FrameLayout btnLeft;
    private KHTextView txtTitle;
    private RecyclerView recyclerView;
    private WebView imgHeaderAdv;
    private WebView imgFooterAdv;
    private PodcastDetailListAdapter adapter;
    private List<News> podcastList;
    private Ads headerAd;
    private Ads footerAd;
    private InfoView infoView;
    /**
     * Its id selects which episodes are fetched, and its name is shown as the status line while
     * playing.
     */
    private PlayList playList;
    /**
     * The episode tapped last; the play button and updatePlaying both read it, so they rely on an
     * item having been tapped first.
     */
    private News current;

    private LinearLayout layoutPlaying;
    private KHBTextView txtSongTitle;
    private KHTextView txtStatus;
    private RadioManager radioManager;
    private LinearLayoutManager manager;

    private ImageView btnPlay;

    private TextView txtProgress;
    private TextView txtDuration;
    private SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast);
        mActivity = this;
        playList = (PlayList) getIntent().getSerializableExtra("data");
        initGUI();
        initEvent();
        loadAdv();
        getData();
        // Created after the fetch starts but before onStart binds it, so it is ready before any
        // tap or event can use it.
        radioManager = RadioManager.with(this);
    }

    private void getData() {
        infoView.showLoading();
        // The response carries only a success flag; the list itself is held by the news manager
        // and read in bindDataToList.
        DataManager.getInstance(mActivity).getNewsManager().getPodcastList(onResponseListener, playList.getId(), 1);
    }

    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {
            // Loading is hidden first, so that a failure can replace it with the fixed no-data
            // message.
            infoView.hide();
            if (success) {
                bindDataToList();
            } else {
                infoView.showInfo("\u1798\u17b7\u1793\u1798\u17b6\u1793\u1791\u17b7\u1793\u17d2\u1793\u17d0\u1799");
            }
        }
    };

    private void bindDataToList() {
        // Each successful response builds a new adapter and layout manager over the manager's
        // current list, replacing any earlier binding.
        podcastList = DataManager.getInstance(mActivity).getNewsManager().getNewsList();
        adapter = new PodcastDetailListAdapter(mActivity, podcastList, onItemClickListener);
        manager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClicked(Object position, Object extra) {
            // The position arrives as an Object and is cast to an Integer index into podcastList,
            // which must already be bound.
            current = podcastList.get((Integer) position);
            radioManager.playOrPause(current.getShort_content());
            // Logs the duration immediately after the playOrPause call.
            AppUtil.showLog(TAG, "" + radioManager.getDuration());
        }
    };

    private void initGUI() {
        btnLeft = findViewById(R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);
        imgHeaderAdv = findViewById(R.id.img_header_adv);
        imgFooterAdv = findViewById(R.id.img_footer_adv);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        infoView = findViewById(R.id.info_view);

        layoutPlaying = findViewById(R.id.layout_playing);
        txtSongTitle = findViewById(R.id.txt_song_title);
        txtStatus = findViewById(R.id.txt_status);
        btnPlay = findViewById(R.id.btn_play);

        txtProgress = findViewById(R.id.txt_progress);
        txtDuration = findViewById(R.id.txt_duration);
        seekBar = findViewById(R.id.seek_bar);
    }

    private void initEvent() {
        btnLeft.setOnClickListener(onClickListener);
        btnPlay.setOnClickListener(onClickListener);
    }

    private void loadAdv() {
        headerAd = DataManager.getInstance(mActivity).getNewsManager().getDetailHeaderAd();
        footerAd = DataManager.getInstance(mActivity).getNewsManager().getDetailFooterAd();
        // Each ad is shown only when it is present with a non-blank src; its URL is HTML-escaped
        // before going into the img tag, and a missing ad hides its WebView.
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
            String data = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(headerAd.getSrc()) + "\"></body></html>";
            imgHeaderAdv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            imgHeaderAdv.setVisibility(View.GONE);
        }
        if (footerAd != null && !footerAd.getSrc().trim().equalsIgnoreCase("")) {
            // The footer uses getRealHeight rather than the detail height, and sizes the WebView
            // itself instead of the toolbar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.getWidth(mActivity), footerAd.getRealHeight(mActivity));
            imgFooterAdv.setLayoutParams(params);
            imgFooterAdv.requestLayout();
            imgFooterAdv.getSettings();
            imgFooterAdv.clearCache(true);
            imgFooterAdv.clearHistory();
            imgFooterAdv.setBackgroundColor(Color.TRANSPARENT);
            imgFooterAdv.setVisibility(View.VISIBLE);
            imgFooterAdv.getSettings().setJavaScriptEnabled(true);
            String data = "<html><body style=\"margin: 0; padding: 0\"><img width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(footerAd.getSrc()) + "\"></body></html>";
            imgFooterAdv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            imgFooterAdv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means status events reach onEvent only
        // while the activity is started.
        EventBus.getDefault().register(this);
        radioManager.bind();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Receives every String posted to the default bus; only the four status values are matched,
     * and the loading and error cases change no view.
     */
    @Subscribe
    public void onEvent(String status) {
        switch (status) {
            case "PlaybackStatus_PLAYING":
                updatePlaying();
                break;
            case "PlaybackStatus_LOADING":
                break;
            case "PlaybackStatus_ERROR":
                AppUtil.showLog(TAG, "No Stream");
                break;
            case "PlaybackStatus_PAUSED":
                updatePlaying();
                break;
        }
    }

    private void updatePlaying() {
        // The bar is shown only when playback starts; a pause just swaps the icon, so the bar
        // stays visible once shown.
        if (radioManager.isPlaying()) {
            layoutPlaying.setVisibility(View.VISIBLE);
            btnPlay.setImageResource(R.drawable.ic_pause);
            txtSongTitle.setText(current.getPost_title());
            txtStatus.setText(playList.getName());
        } else {
            btnPlay.setImageResource(R.drawable.ic_play);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnLeft) {
                onBackPressed();
            }
            if (v == btnPlay) {
                radioManager.playOrPause(current.getShort_content());
            }
        }
    };

    @Override
    public void onBackPressed() {
        // An empty string is passed to playOrPause before finishing; overridePendingTransition
        // follows finish so the hold and exit animations replace the default close animation.
        radioManager.playOrPause("");
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.hold, R.anim.exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }

}
