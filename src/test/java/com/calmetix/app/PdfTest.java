/*
 * Tests PDFViewerActivity with FileDownloader fetching from StubServer. The granted path requests
 * storage permission when the viewer opens, then downloads the file, shows progress, renders it
 * and shares its URL. The denied path shows a message whose button opens the app settings, and
 * after returning with the permission granted the PDF loads. A download that is not a PDF shows an
 * error. setUp wires FileDownloader's service by hand and loads the PDF news item, and tearDown
 * unbinds it. open passes that item as the "data" extra, so changes to news must come before open.
 */
package com.calmetix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calmetix.app.activities.PDFViewerActivity;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.data.NewsManager;
import com.calmetix.app.models.News;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The PDF edition is downloaded, shown and shared, after the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    /**
     * The only permission the viewer is expected to request.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    /**
     * The first item of category 57, page 1, read in setUp and passed to every viewer that open
     * builds.
     */
    private News news;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Android's part: bind FileDownloader's download service, which Robolectric does not do.
        // The service belongs to its own process (":filedownloader"), whose snapshot receiver
        // here shares the app's static one: give the app its own back, as a separate process has.
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        // Maps the service's component name to the binder its onBind returns, so a bindService for
        // that component connects within the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.setupService(service).onBind(new Intent(app, service)));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // The PDF edition as the category list delivers it (category 57).
        NewsManager newsManager = DataManager.getInstance(app).getNewsManager();
        boolean[] done = new boolean[1];
        // done is set whatever the outcome, so a failed fetch shows up as an empty list and get(0)
        // throws.
        newsManager.getNews(success -> done[0] = true, 57, 1);
        Waits.until(() -> done[0]);
        news = newsManager.getNewsList().get(0);
    }

    /** FileDownloader keeps its service connection in static state; each test binds its own. */
    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService();
    }

    /**
     * setup() runs create, start and resume, so whatever the viewer does on start, such as
     * requesting permission, happens inside open.
     */
    private PDFViewerActivity open() {
        return Robolectric.buildActivity(PDFViewerActivity.class,
                new Intent(app, PDFViewerActivity.class).putExtra("data", news)).setup().get();
    }

    /** The first child of that type, e.g. the text or the button of the InfoView. */
    private static TextView child(View parent, Class<? extends TextView> type) {
        // No upper bound: parent must be a ViewGroup that has a child of that type.
        for (int i = 0; ; i++) {
            if (type.isInstance(((ViewGroup) parent).getChildAt(i))) return (TextView) ((ViewGroup) parent).getChildAt(i);
        }
    }

    private static String shown(PDFViewerActivity pdf) {
        // The first TextView inside pdf_view holds the loaded file's name and page count, and ""
        // before anything is shown.
        return child(pdf.findViewById(R.id.pdf_view), TextView.class).getText().toString();
    }

    @Test
    public void grantedPdfIsDownloadedWithProgressShownAndShared() throws Exception {
        PDFViewerActivity pdf = open();
        // Opening the viewer asks for exactly the storage permission.
        assertArrayEquals(new String[]{STORAGE}, shadowOf(pdf).getLastRequestedPermission().requestedPermissions);

        View info = pdf.findViewById(R.id.info_view);
        List<String> infoTexts = new ArrayList<>();
        // Records every value the info text takes, so a passing progress text is still seen after
        // the info view is hidden.
        child(info, TextView.class).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { infoTexts.add(s.toString()); }
        });
        // The user allows it: Android's answer to the request.
        shadowOf(app).grantPermissions(STORAGE);
        // grantPermissions makes later permission checks pass; calling the callback then tells the
        // viewer the outcome.
        pdf.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Waits.until(() -> shown(pdf).startsWith("1022.pdf"));

        // The file is named after the news ID, 1022, and followed by its page count.
        assertEquals("1022.pdf\n1 pages", shown(pdf));
        assertEquals(View.GONE, info.getVisibility());
        assertTrue(infoTexts.toString(), infoTexts.contains("Downloaded: 100%"));
        // Saved under FileDownloader's default root in downloads/, and byte for byte equal to the
        // file the server sends.
        File file = new File(FileDownloadUtils.getDefaultSaveRootPath(), "downloads/1022.pdf");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/sample.pdf")), Files.readAllBytes(file.toPath()));

        pdf.findViewById(R.id.btn_shares).performClick();
        // The share goes out wrapped in a chooser, whose EXTRA_INTENT is the actual share intent
        // carrying the PDF URL and the news title.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StubServer.start() + "media/sample.pdf", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(news.getPost_title(), share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void deniedPermissionLeadsToTheAppSettingsAndThenThePdf() throws Exception {
        PDFViewerActivity pdf = open();
        // A denied answer leaves the info view up with the permission message, and nothing is
        // shown in the PDF view.
        pdf.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        View info = pdf.findViewById(R.id.info_view);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertTrue(child(info, TextView.class).getText().toString().startsWith("We need storage permission"));
        assertEquals("", shown(pdf));

        // Denied without a rationale to show: Allow opens the app's settings.
        child(info, Button.class).performClick();
        // The settings screen is opened for this app's package.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.calmetix.app", settings.getDataString());

        shadowOf(app).grantPermissions(STORAGE);
        // The cancelled result code does not matter; the permission granted in the meantime lets
        // the download start.
        shadowOf(pdf).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Waits.until(() -> shown(pdf).startsWith("1022.pdf"));
    }

    @Test
    public void aDownloadThatIsNoPdfShowsTheError() throws Exception {
        // The new ID gives the download its own file name, and the URL points to an image instead
        // of a PDF.
        news.setID("9001");
        news.setPdf(StubServer.start() + "media/news1.png");
        // Granted before open, so the download starts without any permission callback.
        shadowOf(app).grantPermissions(STORAGE);
        PDFViewerActivity pdf = open();
        View info = pdf.findViewById(R.id.info_view);
        Waits.until(() -> child(info, TextView.class).getText().toString().equals("Sorry! Can't view."));
        assertEquals(View.VISIBLE, info.getVisibility());
    }
}
