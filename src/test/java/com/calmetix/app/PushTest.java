/*
 * Feeds the OneSignal SDK the way real notifications arrive. open() hands a tapped payload to
 * OneSignal.handleNotificationOpen. receive() broadcasts a raw push intent to the SDK's receiver.
 * An opened push carrying a post_id must go splash, then MainActivity, then NewsDetailActivity for
 * that article. A received push must play the alert sound, and one with status "live" must
 * broadcast com.calmetix.app.REFRESH, which refresh() looks for among the application's sent
 * broadcasts.
 */
package com.calmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.activities.NewsDetailActivity;
import com.calmetix.app.activities.SplashScreenActivity;
import com.calmetix.app.models.News;
import com.calmetix.app.viewholders.NewsDetailTextViewHolder;
import com.onesignal.OneSignal;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Push notifications as the OneSignal SDK delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application's shadow records the started activities and sent broadcasts that the
     * assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Waits.bindRadioService();
    }

    @Test
    public void openedPushEndsOnItsArticle() throws Exception {
        open(new JSONObject().put("post_id", "1001"));
        // The SDK starts the splash itself, moving the post id from the "a" data into the "id"
        // extra.
        Intent splash = Waits.nextStarted();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("is_pushed", false));
        assertEquals("1001", splash.getStringExtra("id"));

        // The app opens its own screen: the SDK must not start the launcher as well.
        assertNull(shadowOf(app).getNextStartedActivity());

        // StartTest.splash returns the intent the splash starts MainActivity with. StartTest.main
        // builds MainActivity from it and waits for news rows, and MainActivity then opens the
        // article.
        StartTest.main(StartTest.splash(splash));
        Intent detail = Waits.nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("is_pushed", false));
        // On this intent "id" holds a serialized News object, not a string as it does on the
        // splash intent.
        assertEquals("1001", ((News) detail.getSerializableExtra("id")).getID());

        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        RecyclerView rows = article.findViewById(R.id.recyclerView);
        // The article text arrives after a fetch, and rows exist only once laid out. So each poll
        // lays out again and scans the visible text rows for the expected phrase.
        Waits.until(() -> {
            Waits.layout(article, 6000);
            for (int i = 0; i < rows.getChildCount(); i++) {
                RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(i));
                if (row instanceof NewsDetailTextViewHolder
                        && ((NewsDetailTextViewHolder) row).textView.getText().toString().contains("នឹងជួយកសិករ")) return true;
            }
            return false;
        });
    }

    @Test
    public void receivedLivePushAsksForARefreshAndPlaysTheAlert() throws Exception {
        // The create listener sees only players made after it is installed, so recording starts
        // before the push.
        List<ShadowMediaPlayer> sounds = StartTest.recordSounds();
        receive(new JSONObject().put("status", "live"));
        // The refresh broadcast follows the push's handling, so it is polled for.
        Waits.until(() -> refresh() != null);
        assertEquals("live", refresh().getStringExtra("type"));
        assertTrue(StartTest.playing(sounds, R.raw.alert));
    }

    @Test
    public void pushesWithoutTheirDataActPlainly() throws Exception {
        // With no "a" data the splash starts like a plain launch, without push extras.
        open(null);
        Intent splash = Waits.nextStarted();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(splash.hasExtra("is_pushed"));
        assertFalse(splash.hasExtra("id"));

        List<ShadowMediaPlayer> sounds = StartTest.recordSounds();
        receive(new JSONObject().put("post_id", "1001"));
        // Waiting for the alert first lets the push be fully handled before the check that no
        // refresh was broadcast.
        Waits.until(() -> StartTest.playing(sounds, R.raw.alert));
        assertNull(refresh());
    }

    /** A tap on a notification whose additional data is the given object (none when null). */
    private void open(JSONObject data) throws Exception {
        // One random id serves as both the "i" field and the id given to the SDK, so the two agree
        // and each call counts as a new notification.
        String id = UUID.randomUUID().toString();
        JSONObject custom = new JSONObject().put("i", id);
        if (data != null) custom.put("a", data);
        // custom goes in as a JSON string, not a nested object, just as receive() sends it.
        JSONObject payload = new JSONObject().put("alert", "Calmetix").put("custom", custom.toString());
        OneSignal.handleNotificationOpen(app, new JSONArray().put(payload), false, id);
    }

    /** A push message as Google's service hands it to the SDK's receiver declared in the manifest. */
    private void receive(JSONObject data) throws Exception {
        JSONObject custom = new JSONObject().put("i", UUID.randomUUID().toString()).put("a", data);
        // The SDK's receiver takes the c2dm RECEIVE action with the app's package as category.
        // Alert and custom travel as separate string extras.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("alert", "Calmetix").putExtra("custom", custom.toString()));
    }

    private Intent refresh() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Returns the first refresh broadcast, or null if none was sent.
            if ("com.calmetix.app.REFRESH".equals(intent.getAction())) return intent;
        }
        return null;
    }
}
