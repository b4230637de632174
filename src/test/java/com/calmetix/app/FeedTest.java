/*
 * Runs the app under Robolectric against StubServer, from the splash to MainActivity's News tab,
 * then the TV, PDF, detail and bookmark screens that taps start. setUp installs a media info
 * provider on Robolectric's media player, so every sound the app prepares is recorded in sounds.
 * launch builds the splash, takes the intent it started, clears sounds and builds MainActivity
 * from it, waiting until the tab's list has an adapter. row and rows, shared with ArticleTest and
 * CategoryTest, bind fresh holders per position, and started consumes the next started intent and
 * checks its screen.
 */
package com.calmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calmetix.app.activities.BookmarkActivity;
import com.calmetix.app.activities.MainActivity;
import com.calmetix.app.activities.NewsDetailActivity;
import com.calmetix.app.activities.PDFViewerActivity;
import com.calmetix.app.activities.SplashScreenActivity;
import com.calmetix.app.activities.TVActivity;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.fragments.NewsListFragment;
import com.calmetix.app.models.News;
import com.calmetix.app.utils.AppSharedPreferences;
import com.calmetix.app.viewholders.AdsViewHolder;
import com.calmetix.app.viewholders.NewsViewHolder;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The latest feed, the live TV above it, the TV full screen and the bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Every media source the player was asked to prepare, in order; tests clear it before the step
     * they count.
     */
    private final List<Object> sounds = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Waits.bindRadioService();
        app = RuntimeEnvironment.getApplication();
        // Android's part: Robolectric's media player plays what it is told exists; count them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /** The app from its launcher to the News tab with its feed shown. */
    private ActivityController<MainActivity> launch() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = Waits.nextStarted();
        // Sounds from the splash are dropped, so counts cover only the main screen.
        sounds.clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Both the News tab's view and its list adapter are created after setup returns, so
        // neither can be read at once.
        Waits.until(() -> feed(main.get()) != null && list(main.get()).getAdapter() != null);
        return main;
    }

    /** The News tab's view. */
    private static View feed(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Null until the NewsListFragment has created its view; the wait in launch relies on
            // that.
            if (f instanceof NewsListFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    private static RecyclerView list(MainActivity main) {
        return feed(main).findViewById(R.id.recyclerView);
    }

    /** Row i as the user sees it. */
    static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is new and bound on its own, so the list's own holders and its scroll
        // position are left as they are; clicks on it reach the listeners the adapter binds.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    /** Each row's title, "AD" for an ad and "LOADING" for the loading row. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = row(list, i);
            // A news row gives its title, an ad row "AD" and any other holder "LOADING".
            rows.add(holder instanceof NewsViewHolder ? ((NewsViewHolder) holder).txtTitle.getText().toString()
                    : holder instanceof AdsViewHolder ? "AD" : "LOADING");
        }
        return rows;
    }

    /** The screen the app started next, checked to be the given one. */
    private Intent started(Class<?> screen) {
        // Each call takes the next intent from the queue, so successive taps are checked in the
        // order they started screens.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void feedShowsNewsWithAdsAndEachTapOpensItsScreen() throws Exception {
        RecyclerView list = list(launch().get());
        List<String> rows = rows(list);
        assertEquals("ASEAN ministers meet to discuss trade", rows.get(0));
        assertEquals("AD", rows.get(3));
        // The top item is new to the app, so one sound plays.
        assertEquals("a new top item plays the sound", 1, sounds.size());

        ((NewsViewHolder) row(list, 0)).menuLayout.performClick();
        Intent detail = started(NewsDetailActivity.class);
        assertEquals("1013", ((News) detail.getSerializableExtra("id")).getID());
        // The default of true makes a missing extra fail this check.
        assertFalse(detail.getBooleanExtra("is_pushed", true));

        ((NewsViewHolder) row(list, 5)).menuLayout.performClick();
        // Row 5 is a PDF item; it opens the PDF viewer with the item under "data" and not the
        // article screen.
        assertEquals("1022", ((News) started(PDFViewerActivity.class).getSerializableExtra("data")).getID());

        ((AdsViewHolder) row(list, 3)).mAdView.performClick();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        // The ad opens a browser view of an article link ending in either of two ids.
        assertTrue(ad.getDataString().matches(".*/article/10(09|10)"));

        ((NewsViewHolder) row(list, 0)).btnShare.performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StubServer.start() + "article/1013", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedPutsAnAdAfterEveryThirdItemPagesToTheEndAndRefreshes() throws Exception {
        MainActivity main = launch().get();
        RecyclerView list = list(main);
        List<String> rows = rows(list);
        assertEquals(14, rows.size());
        assertEquals("a full page ends with the loading row", "LOADING", rows.get(13));

        // Scrolling down fetches pages 2 and 3; page 3 holds the last item, so paging ends there.
        for (int i = 0; i < 150; i++) {
            list.scrollBy(0, 20);
            Waits.run(100);
        }
        rows = rows(list);
        // 21 items with an ad after every third: ads at rows 3, 7, 11, 15, 19 and 23 make 27; no
        // ad follows the last item at row 26.
        assertEquals(21 + 6, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            // Row i is an ad exactly when i+1 is a multiple of 4.
            assertEquals("row " + i, (i + 1) % 4 == 0, rows.get(i).equals("AD"));
        }
        assertEquals("Weekly magazine, 13 May (PDF)", rows.get(26));

        SwipeRefreshLayout refresh = feed(main).findViewById(R.id.refreshLayout);
        sounds.clear();
        Waits.pull(refresh);
        // A refresh goes back to the first page, 14 rows.
        Waits.until(() -> list.getAdapter().getItemCount() == 14);
        // The top id matches the stored CURRENT_ID, so no sound plays.
        assertEquals("the same top item plays no sound", 0, sounds.size());

        // A stored CURRENT_ID other than the top item's makes the next refresh play a sound and
        // store 1013.
        AppSharedPreferences.getConstant(app).setString("CURRENT_ID", "1001");
        Waits.pull(refresh);
        Waits.until(() -> AppSharedPreferences.getConstant(app).getString("CURRENT_ID").equals("1013"));
        assertEquals("a top item other than the stored one plays it", 1, sounds.size());
    }

    @Test
    public void liveTvPlaysAboveTheFeedWithMuteAndFullScreen() throws Exception {
        View feed = feed(launch().get());
        SimpleExoPlayerView player = feed.findViewById(R.id.player_view);
        assertEquals(View.VISIBLE, feed.findViewById(R.id.player_holder).getVisibility());
        // Keeping the screen on is the sign the wait uses that the player has started.
        Waits.until(player::getKeepScreenOn);
        assertEquals("the splash stored VOLUME 0", 0f, ((SimpleExoPlayer) player.getPlayer()).getVolume(), 0);

        ImageView mute = feed.findViewById(R.id.btn_mute);
        mute.performClick();
        // Each tap on mute flips the volume between 0 and 1 and stores it as VOLUME; at 1 the icon
        // is ic_volume.
        assertEquals(1f, ((SimpleExoPlayer) player.getPlayer()).getVolume(), 0);
        assertEquals(1f, AppSharedPreferences.getConstant(app).getFloat("VOLUME"), 0);
        assertEquals(R.drawable.ic_volume, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertEquals(0f, AppSharedPreferences.getConstant(app).getFloat("VOLUME"), 0);

        feed.findViewById(R.id.btn_fullscreen).performClick();
        // Full screen starts TVActivity with the stream URL under "data".
        assertEquals(StubServer.start() + "media/tv.m3u8", started(TVActivity.class).getStringExtra("data"));
    }

    @Test
    public void tvScreenPlaysAGoodUrlNotAMissingOneAndCloses() throws Exception {
        ActivityController<TVActivity> good = tv(StubServer.start() + "media/tv.m3u8");
        SimpleExoPlayerView player = good.get().findViewById(R.id.player_view);
        Waits.until(player::getKeepScreenOn);
        assertTrue(player.getPlayer().getPlayWhenReady());

        TVActivity missing = tv(StubServer.start() + "media/none.m3u8").get();
        // Once the server has answered 404, the player reports its error on the main looper.
        Waits.until(() -> served("GET /media/none.m3u8 404"));
        // The server's log shows the 404; the extra 500 ms let the error reach the activity before
        // it is checked.
        Waits.run(500);
        assertFalse(((SimpleExoPlayerView) missing.findViewById(R.id.player_view)).getKeepScreenOn());

        missing.findViewById(R.id.btn_close).performClick();
        // The close button finishes the screen.
        assertTrue(missing.isFinishing());

        // Closed by the system (a rotation, say), the screen stops its stream too.
        Player stream = player.getPlayer();
        good.pause().stop().destroy();
        long position = stream.getCurrentPosition();
        Waits.run(500);
        // After destroy the stream's position no longer advances over 500 ms.
        assertEquals(position, stream.getCurrentPosition());
    }

    private ActivityController<TVActivity> tv(String url) {
        return Robolectric.buildActivity(TVActivity.class, new Intent(app, TVActivity.class).putExtra("data", url))
                .setup();
    }

    /** With the server failing, the app starts from the feed cached last time; a stream that
     * fails is tried again after a pause, not at once. */
    @Test
    public void serverFailingTheAppStartsFromItsCacheAndRetriesAFailingStreamLater() throws Exception {
        // A first fetch while the server works leaves the feed stored under the "data" preference.
        assertTrue(NewsManagerTest.await(l -> DataManager.getInstance(app).getNewsManager().getLatest(l, 1, "true")));
        AppSharedPreferences prefs = AppSharedPreferences.getConstant(app);
        // The stored feed now names a missing stream, so the player built from the cache fails.
        prefs.setString("data", prefs.getString("data").replace("tv.m3u8", "none.m3u8"));
        StubServer.failing();

        MainActivity main = launch().get();
        assertEquals("ASEAN ministers meet to discuss trade", rows(list(main)).get(0));
        SimpleExoPlayerView view = feed(main).findViewById(R.id.player_view);
        Set<Player> players = new HashSet<>();
        // For three seconds after the failure the same player stays, so the stream is not retried
        // at once.
        for (int i = 0; i < 30; i++) {
            players.add(view.getPlayer());
            Waits.run(100);
        }
        assertEquals(1, players.size());
        // Later a new player replaces it, which is the retry.
        Waits.until(() -> !players.contains(view.getPlayer()));
    }

    private static boolean served(String line) {
        try {
            // Reads the stub server's log; a missing or unreadable file gives false, so a wait
            // keeps polling.
            return new String(Files.readAllBytes(Paths.get("target/stub-server.log"))).contains(line);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void bookmarkToggledInTheFeedIsKeptListedAndOpens() throws Exception {
        ActivityController<MainActivity> main = launch();
        NewsViewHolder first = (NewsViewHolder) row(list(main.get()), 0);
        // Two taps on the first row's bookmark fill the icon and then clear it again.
        first.btnBookmark.performClick();
        assertEquals(R.drawable.ic_bookmark, shadowOf(first.btnBookmark.getDrawable()).getCreatedFromResId());
        first.btnBookmark.performClick();
        assertEquals(R.drawable.ic_bookmark_border, shadowOf(first.btnBookmark.getDrawable()).getCreatedFromResId());
        ((NewsViewHolder) row(list(main.get()), 1)).btnBookmark.performClick();
        // The main screen is destroyed, so the bookmark list below can only come from storage.
        main.pause().stop().destroy();

        // A later visit reads them back from the app's stored preferences.
        RecyclerView list = Robolectric.buildActivity(BookmarkActivity.class).setup().get().findViewById(R.id.recycler_view);
        // Only row 1's item is listed; the first row's bookmark was toggled off.
        assertEquals(List.of("ក្រុមបាល់ទាត់ជាតិឈ្នះការប្រកួតមិត្តភាព"), rows(list));
        ((NewsViewHolder) row(list, 0)).menuLayout.performClick();
        // A tap on the bookmarked row opens its article, 1017.
        assertEquals("1017", ((News) started(NewsDetailActivity.class).getSerializableExtra("id")).getID());
    }
}
