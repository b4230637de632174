/*
 * Tests the splash (sound, preference defaults, offline and server-error alerts, back) and
 * MainActivity (tabs, a news feed with ads, TV mute, live refresh). It also holds helpers that
 * other tests reuse. splash runs the splash with an intent and returns the MainActivity intent it
 * starts. main builds MainActivity and waits until the News tab has rows. recordSounds and playing
 * observe MediaPlayer instances, and prefs reads the app's preference store. Each test first
 * starts the stub server and binds the radio service.
 */
package com.calmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.activities.MainActivity;
import com.calmetix.app.activities.SplashScreenActivity;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.fragments.NewsListFragment;
import com.calmetix.app.utils.AppSharedPreferences;
import com.calmetix.app.viewholders.AdsViewHolder;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The splash and the main screen; the launch helpers the push and More tests share. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Waits.bindRadioService();
    }

    @Test
    public void splashPlaysItsSoundSetsDefaultsAndOpensMain() throws Exception {
        List<ShadowMediaPlayer> sounds = recordSounds();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The open sound is already in the STARTED state when setup returns.
        assertTrue(playing(sounds, R.raw.open));

        Intent next = Waits.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With true as the default, this passes only if is_pushed is present and false.
        assertFalse(next.getBooleanExtra("is_pushed", true));
        // With no saved font the splash writes 16, while a saved 22 is kept as the next test
        // shows; VOLUME ends at 0 in both cases.
        assertEquals(16, prefs().getInt("FONT"));
        assertEquals(0f, prefs().getFloat("VOLUME"), 0f);
    }

    @Test
    public void splashKeepsAChosenFontAndResetsTheVolume() {
        prefs().setInt("FONT", 22);
        prefs().setFloat("VOLUME", 1f);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(22, prefs().getInt("FONT"));
        assertEquals(0f, prefs().getFloat("VOLUME"), 0f);
    }

    @Test
    public void offlineSplashAlertsAndItsButtonClosesTheApp() throws Exception {
        // A null active network makes the splash treat the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please try again later.", shadowOf(alert).getMessage().toString());

        // After 1500 ms with the dialog up nothing has started, so the offline splash does not
        // open main on its own.
        Waits.run(1500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void splashAlertsOnAServerErrorAndBackLeavesItForGood() throws Exception {
        // failing() points the app at the stub path that answers 404, which produces the server
        // error message.
        StubServer.failing();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Server error\nPlease try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With the server working again, the second splash would open main. Pressing back at once
        // must cancel that, so nothing starts within 2500 ms.
        StubServer.start();
        Robolectric.buildActivity(SplashScreenActivity.class).setup().get().onBackPressed();
        Waits.run(2500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mainShowsFiveTabsAndTheLatestNewsWithAds() throws Exception {
        // An empty intent is a launch without push extras.
        MainActivity main = main(splash(new Intent()));
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        String[] titles = {"News", "Videos", "Radio", "Podcasts", "More"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }

        // Rows exist here because main() waited for them; row 0 is the first article the stub
        // server returns.
        RecyclerView feed = newsTab(main).getView().findViewById(R.id.recyclerView);
        TextView top = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtTitle);
        assertEquals("ASEAN ministers meet to discuss trade", top.getText().toString());
        // The scrolling ads come only from the main screen's ad fetch.
        assertTrue(feed.findViewHolderForAdapterPosition(3) instanceof AdsViewHolder);
    }

    @Test
    public void leavingTheNewsTabMutesTheTv() throws Exception {
        MainActivity main = main(splash(new Intent()));
        View news = newsTab(main).getView();
        SimpleExoPlayer tv = (SimpleExoPlayer) ((SimpleExoPlayerView) news.findViewById(R.id.player_view)).getPlayer();
        news.findViewById(R.id.btn_mute).performClick();
        // After one click on btn_mute the volume is 1; switching tabs must then bring it back to
        // 0.
        assertEquals(1f, tv.getVolume(), 0f);

        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
        // Selecting tab 1 sets both the player's volume and the saved VOLUME preference to 0.
        assertEquals(0f, tv.getVolume(), 0f);
        assertEquals(0f, prefs().getFloat("VOLUME"), 0f);
    }

    @Test
    public void refreshBroadcastPlaysTheLiveStreamOfCategory56() throws Exception {
        MainActivity main = main(splash(new Intent()));
        SimpleExoPlayerView view = newsTab(main).getView().findViewById(R.id.player_view);
        // Waits until the view keeps the screen on, then keeps the first player so its replacement
        // can be detected.
        Waits.until(view::getKeepScreenOn);
        Player before = view.getPlayer();

        // Sends the same action and "live" type that a received live push broadcasts.
        main.sendBroadcast(new Intent("com.calmetix.app.REFRESH").putExtra("type", "live"));
        Waits.until(() -> view.getPlayer() != before);
        // The refresh reloads the list, whose first item is then 1020.
        assertEquals("1020", DataManager.getInstance(main).getNewsManager().getNewsList().get(0).getID());
        assertTrue(view.getPlayer().getPlayWhenReady());
        // The old player's position must stay fixed over 500 ms, which shows it stopped rather
        // than kept playing alongside the new one.
        long position = before.getCurrentPosition();
        Waits.run(500);
        assertEquals("the replaced stream stopped", position, before.getCurrentPosition());
    }

    // ---- shared by PushTest and MoreTest ----

    /** Runs the splash started with the given intent; returns the intent it opens MainActivity with. */
    static Intent splash(Intent intent) throws Exception {
        // setClass keeps the caller's extras, such as push data, while targeting the splash.
        intent.setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        return Waits.nextStarted();
    }

    /** MainActivity from the splash's intent, once its pages and the News tab's rows show. */
    static MainActivity main(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lays out again on each poll, because rows arrive after fetches and exist only after
        // layout; the fragment and its view can still be null on early polls.
        Waits.until(() -> {
            Waits.layout(main, 1920);
            NewsListFragment news = newsTab(main);
            return news != null && news.getView() != null && ((RecyclerView) news.getView().findViewById(R.id.recyclerView)).getChildCount() > 0;
        });
        return main;
    }

    static NewsListFragment newsTab(MainActivity main) {
        return Waits.fragment(main, NewsListFragment.class);
    }

    /** Lets MediaPlayer.create play any sound and records each player made. */
    static List<ShadowMediaPlayer> recordSounds() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source reports 60000 ms long with no preparation delay, so any raw sound can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The listener is static, so calling this again sends later players to the new list only.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    static boolean playing(List<ShadowMediaPlayer> players, int sound) {
        for (ShadowMediaPlayer player : players) {
            // A sound counts only while its player is in the STARTED state; a player that was
            // created but then stopped does not count.
            if (player.getSourceResId() == sound && player.getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }

    static AppSharedPreferences prefs() {
        // This is the store the splash writes FONT and VOLUME to.
        return AppSharedPreferences.getConstant(RuntimeEnvironment.getApplication());
    }
}
