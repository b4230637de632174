/*
 * Tests the radio tab, the TV program screen and the status sequence of RadioService against the
 * stub server. A Statuses subscriber sits on the default EventBus for each test and collects every
 * String event the app posts; waits compare against its last entry or its whole list. The helpers
 * are package-level and shared with other tests: startMain launches through the splash, text reads
 * a row's TextView, schedule waits for the schedule pager and flattens it into one string, and
 * notification reads the media notification by its id.
 */
package com.calmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calmetix.app.activities.MainActivity;
import com.calmetix.app.activities.ProgramListActivity;
import com.calmetix.app.activities.SplashScreenActivity;
import com.calmetix.app.fragments.RadioFragment;
import com.calmetix.app.radio.player.MediaNotificationManager;
import com.calmetix.app.radio.player.PlaybackStatus;
import com.calmetix.app.radio.player.RadioManager;
import com.calmetix.app.radio.player.RadioService;
import com.calmetix.app.views.CustomTextTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Radio tab, the TV programs and RadioService's states. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /** Records the statuses posted on EventBus. */
    public static class Statuses {
        /**
         * A copy-on-write list, because events can be added from threads other than the test
         * thread that reads and clears it.
         */
        final List<String> posted = new CopyOnWriteArrayList<>();

        /**
         * EventBus matches on the parameter type, so every String posted on the default bus lands
         * here, not only statuses.
         */
        @Subscribe
        public void onEvent(String status) {
            posted.add(status);
        }

        String last() {
            // Returns null before anything is posted, so equals-based waits simply keep polling.
            return posted.isEmpty() ? null : posted.get(posted.size() - 1);
        }
    }

    private final Statuses statuses = new Statuses();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Registered for each test instance; tearDown unregisters it so the default bus does not
        // keep old instances.
        EventBus.getDefault().register(statuses);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(statuses);
    }

    /** The app from its launcher to the main screen (the splash fetches the radio URL). */
    static MainActivity startMain() throws Exception {
        Waits.bindRadioService();
        // The splash fetches the radio URL and then starts MainActivity; that intent is reused so
        // MainActivity gets the splash's extras.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Waits.nextStarted()).setup().visible().get();
        // The RadioFragment page appears only after MainActivity fills its pager, so it is
        // awaited.
        Waits.until(() -> Waits.fragment(main, RadioFragment.class) != null);
        return main;
    }

    static String text(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so callers must lay
        // out the list first or this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** The schedule's tab titles and the first tab's rows, once shown: "tabs|rows|hour|presenter|program". */
    static String schedule(Activity activity, Fragment radio) throws Exception {
        CustomTextTabLayout tabs = radio.getView().findViewById(R.id.tabLayout);
        // Ready only once the pager has an adapter, a child page exists, and that page's list has
        // an adapter; all of these come after the schedule loads.
        Waits.until(() -> {
            ViewPager pager = radio.getView().findViewById(R.id.viewPager);
            if (pager.getAdapter() == null || radio.getChildFragmentManager().getFragments().isEmpty()) return false;
            RecyclerView list = radio.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
            return list.getAdapter() != null;
        });
        Waits.layout(activity, 1920);
        RecyclerView list = radio.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // Tabs 0 and 1 must both exist. A result looks like "2 A / B|10|hour|presenter|program",
        // taken from the first page's first row.
        return tabs.getTabCount() + " " + tabs.getTabAt(0).getText() + " / " + tabs.getTabAt(1).getText()
                + "|" + list.getAdapter().getItemCount() + "|" + text(list, 0, R.id.txt_hour)
                + "|" + text(list, 0, R.id.txt_mc) + "|" + text(list, 0, R.id.txt_program);
    }

    static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null once the service has cancelled its notification, which the stop and error
        // cases check.
        return shadowOf(manager).getNotification(MediaNotificationManager.NOTIFICATION_ID);
    }

    @Test
    public void radioTabShowsScheduleAndPlaysPausesAndStopsTheStream() throws Exception {
        MainActivity main = startMain();
        RadioFragment radio = Waits.fragment(main, RadioFragment.class);
        // This shares its tab titles and first row with the TV test; only the row count differs,
        // 10 here against 5 there.
        assertEquals("2 ច័ន្ទ - សុក្រ / សៅរ៍ - អាទិត្យ|10|06:00 - 07:00|សុខ ដារ៉ា|ព័ត៌មានពេលព្រឹក",
                schedule(main, radio));

        View button = radio.getView().findViewById(R.id.btn_play);
        TextView status = radio.getView().findViewById(R.id.txt_status);
        button.performClick();
        // Waiting on the posted status ties the label check to the service's actual state change.
        Waits.until(() -> PlaybackStatus.PLAYING.equals(statuses.last()));
        assertEquals("On Air", status.getText().toString());
        Notification shown = notification();
        // While playing, action 0 pauses and action 1 stops; after the pause, action 0's intent
        // becomes ACTION_PLAY.
        assertEquals("pause", shown.actions[0].title);
        assertEquals("stop", shown.actions[1].title);

        button.performClick();
        Waits.until(() -> PlaybackStatus.PAUSED.equals(statuses.last()));
        assertEquals("Paused", status.getText().toString());
        assertEquals(RadioService.ACTION_PLAY, shadowOf(notification().actions[0].actionIntent).getSavedIntent().getAction());

        // The notification's stop button: Android hands its intent to the service.
        Intent stop = shadowOf(notification().actions[1].actionIntent).getSavedIntent();
        assertEquals(RadioService.ACTION_STOP, stop.getAction());
        // The saved stop intent is handed straight to the running service's onStartCommand.
        RadioManager.getService().onStartCommand(stop, 0, 1);
        Waits.until(() -> PlaybackStatus.STOPPED.equals(statuses.last()));
        // Stopping removes the notification and puts the label back to its idle text.
        assertNull(notification());
        assertEquals("Live Radio", status.getText().toString());
    }

    @Test
    public void tvProgramsScreenShowsTheTvSchedule() throws Exception {
        // ProgramListActivity hosts the same RadioFragment for TV: it shows five rows, and the
        // radio controls are hidden.
        ProgramListActivity activity = Robolectric.buildActivity(ProgramListActivity.class).setup().visible().get();
        RadioFragment tv = Waits.fragment(activity, RadioFragment.class);
        assertEquals("2 ច័ន្ទ - សុក្រ / សៅរ៍ - អាទិត្យ|5|06:00 - 07:00|សុខ ដារ៉ា|ព័ត៌មានពេលព្រឹក",
                schedule(activity, tv));
        assertEquals(View.GONE, tv.getView().findViewById(R.id.layout_radio).getVisibility());
    }

    /** Calls playOrPause(url) and waits for the statuses it should post. */
    private void step(RadioService service, String url, String... expected) throws Exception {
        // Cleared first, so the list holds only what this call posts.
        statuses.posted.clear();
        service.playOrPause(url);
        // Waits for at least the expected count, then 300 ms more, so any extra status would also
        // arrive and fail the exact comparison.
        Waits.until(() -> statuses.posted.size() >= expected.length);
        Waits.run(300);
        assertEquals(Arrays.asList(expected), statuses.posted);
        // The service's own status must agree with the last one it posted.
        assertEquals(expected[expected.length - 1], service.getStatus());
    }

    @Test
    public void serviceStates() throws Exception {
        RadioService service = Waits.bindRadioService();
        // The server already started in setUp, so this only returns the same base URL.
        String server = StubServer.start();
        String radio = server + "media/audio.ogg";
        String tv = server + "media/tv.m3u8";

        // A new URL posts LOADING then PLAYING; calling again with the same URL toggles between
        // PAUSED and PLAYING without LOADING.
        step(service, radio, PlaybackStatus.LOADING, PlaybackStatus.PLAYING);
        assertTrue(service.isPlaying());
        assertNotNull(notification());
        step(service, radio, PlaybackStatus.PAUSED);
        step(service, radio, PlaybackStatus.PLAYING);
        // Another URL replaces the stream instead of pausing it.
        step(service, tv, PlaybackStatus.LOADING, PlaybackStatus.PLAYING);
        // An empty URL stops playback and removes the notification.
        step(service, "", PlaybackStatus.STOPPED);
        assertNull(notification());
        // A stopped stream starts again.
        step(service, tv, PlaybackStatus.LOADING, PlaybackStatus.PLAYING);
        // A URL that cannot be played goes LOADING then ERROR, and the notification is removed.
        step(service, server + "media/none.ogg", PlaybackStatus.LOADING, PlaybackStatus.ERROR);
        assertNull(notification());
    }
}
