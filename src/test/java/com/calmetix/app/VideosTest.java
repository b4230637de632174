/*
 * Drives the app's video screens under Robolectric against the stub server. Tests either start
 * MainActivity and wait for its playlist and podcast fragments, or launch YoutubeVideosActivity
 * directly with the id and TITLE extras a playlist row sends. kinds turns a list's view types into
 * a string of letters, so row order, ad slots and the loading row are checked in one assertion.
 * The Waits helpers run the main looper until network answers are applied. Other tests cover
 * paging by scrolling to the end, loading again after a failed load, and the player moving from
 * video to video as looper time passes.
 */
package com.calmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.activities.MainActivity;
import com.calmetix.app.activities.YoutubeVideosActivity;
import com.calmetix.app.fragments.PlayListFragment;
import com.calmetix.app.fragments.PodcastListFragment;
import com.calmetix.app.fragments.ProgramListFragment;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.data.NewsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The Videos tab and a playlist's videos, the lists' ad spacing and paging end. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Before
    public void setUp() throws Exception {
        // Every test begins with a working server; the failed-load test switches it to failing and
        // back for each fragment.
        StubServer.start();
    }

    /**
     * Both fragments must be attached before list() looks up their views, because Waits.fragment
     * returns null until then.
     */
    static MainActivity main() throws Exception {
        MainActivity main = RadioTest.startMain();
        Waits.until(() -> Waits.fragment(main, PlayListFragment.class) != null
                && Waits.fragment(main, PodcastListFragment.class) != null);
        return main;
    }

    /**
     * The wait ends once the first answer has filled the adapter with at least one row. The
     * fragment's view must already exist, or the lookup throws before any waiting.
     */
    static RecyclerView list(Fragment fragment, int id) throws Exception {
        RecyclerView list = fragment.getView().findViewById(id);
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The rows' kinds: P a playlist or podcast, A an ad, L the loading row. */
    static String kinds(RecyclerView list, int adType, int loadingType) {
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int type = list.getAdapter().getItemViewType(i);
            // The ad type is tested before the loading type, and -1 matches no row, so passing -1
            // turns a letter off. For example, kinds(list, -1, 0) maps type 0 to L and every other
            // type to P.
            kinds.append(type == adType ? 'A' : type == loadingType ? 'L' : 'P');
        }
        return kinds.toString();
    }

    @Test
    public void videosTabListsPlaylistsAndOpensOne() throws Exception {
        MainActivity main = main();
        RecyclerView list = list(Waits.fragment(main, PlayListFragment.class), R.id.recyclerView);
        // Two playlists, an ad, then the third playlist: the ad follows every second row.
        assertEquals("PPAP", kinds(list, 2, 0));
        // Laying out the window creates the view holders that RadioTest.text reads rows from.
        Waits.layout(main, 1920);
        // The row drops the parenthesised part of the title and keeps the space before it, while
        // the intent started below carries the full title.
        assertEquals("ព័ត៌មានប្រចាំថ្ងៃ ", RadioTest.text(list, 0, R.id.txtTitle));
        // Playlist 301 has 27 videos, the same total the paging test reaches.
        assertEquals("27 Videos", RadioTest.text(list, 0, R.id.txtDate));
        assertEquals("Sports highlights", RadioTest.text(list, 1, R.id.txtTitle));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The activity start may come only after further looper passes, so nextStarted waits for
        // it.
        Intent next = Waits.nextStarted();
        assertEquals(YoutubeVideosActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("id"));
        assertEquals("ព័ត៌មានប្រចាំថ្ងៃ (Daily news)", next.getStringExtra("TITLE"));
    }

    /**
     * The extras match what a tapped playlist row sends. visible() attaches the window so the list
     * can be laid out.
     */
    static YoutubeVideosActivity videos(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeVideosActivity.class)
                .putExtra("id", id).putExtra("TITLE", "Playlist " + id);
        return Robolectric.buildActivity(YoutubeVideosActivity.class, intent).setup().visible().get();
    }

    /**
     * The first child of the player container is a TextView. Its first line names the video and
     * its second line gives the player's state, as the assertions compare.
     */
    static String player(YoutubeVideosActivity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.videoView)).getChildAt(0))
                .getText().toString();
    }

    @Test
    public void playlistVideosPlayFirstAndTappedVideo() throws Exception {
        YoutubeVideosActivity activity = videos("301");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Playback begins only after the list has loaded, so the wait needs both conditions.
        Waits.until(() -> list.getAdapter() != null && player(activity).endsWith("playing"));
        assertEquals("YouTube video CmxVid00001\nplaying", player(activity));
        // The first page here holds ten videos, followed by the loading row because a further page
        // is expected.
        assertEquals("PPPPPPPPPPL", kinds(list, -1, 0));
        Waits.layout(activity, 1920);
        // Row 1 holds the second video, whose title number counts down from the first row's 27.
        assertEquals("ព័ត៌មានប្រចាំថ្ងៃ 26", RadioTest.text(list, 1, R.id.txtTitle));
        // The row shows only the day part of the video's ISO timestamp.
        assertEquals("2024-05-20", RadioTest.text(list, 1, R.id.txtDate));

        // Tapping the third row switches the player to that row's video.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Waits.until(() -> player(activity).equals("YouTube video CmxVid00003\nplaying"));
    }

    /** Each video plays to its end and the next one starts, on to the list's last video. */
    @Test
    public void playlistVideosPlayOnToTheLastOne() throws Exception {
        YoutubeVideosActivity activity = videos("302");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page arrives before the player service is bound (half a second later).
        Waits.untilNow(() -> list.getAdapter() != null);
        Waits.until(() -> player(activity).endsWith("playing"));
        assertEquals("YouTube video CmxVid00028\nplaying", player(activity));
        // Playlist 302 has five videos, CmxVid00028 to CmxVid00032. Letting 135 seconds of looper
        // time pass covers the four hand-overs, and the player is still on the last video
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(135));
        assertEquals("YouTube video CmxVid00032\nplaying", player(activity));
    }

    /** The playlist, podcast and programme lists: a failed load stops the spinner and a pull
     * loads again. */
    @Test
    public void listsWhoseLoadFailedLoadAgainOnAPull() throws Exception {
        // The programme list is fetched before the server fails, because ProgramListFragment needs
        // one of its entries.
        NewsManager news = DataManager.getInstance(RuntimeEnvironment.getApplication()).getNewsManager();
        assertTrue(NewsManagerTest.await(l -> news.getProgramList(l, "radio")));
        Fragment[] fragments = {PlayListFragment.newInstance(), PodcastListFragment.newInstance(),
                ProgramListFragment.newInstance(news.getProgramList().get(0), "radio")};
        // The playlist fragment uses camel-case view ids and the other two use snake-case ones, so
        // each fragment's ids sit at the same index in these arrays.
        int[] lists = {R.id.recyclerView, R.id.recycler_view, R.id.recycler_view};
        int[] pulls = {R.id.swipeRefresh, R.id.swipe_refresh, R.id.swipe_refresh};
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        for (int i = 0; i < fragments.length; i++) {
            // The server fails before the fragment is attached, so the fragment's first load is
            // the one that fails.
            StubServer.failing();
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragments[i]).commitNow();
            View spinner = fragments[i].getView().findViewById(R.id.info_view);
            // The info view goes away once the failed load has ended; if the spinner stayed, this
            // wait would time out.
            Waits.until(() -> spinner.getVisibility() == View.GONE);

            // With the server working again, the pull must bring rows, and list() waits until it
            // does.
            StubServer.start();
            Waits.pull(fragments[i].getView().findViewById(pulls[i]));
            list(fragments[i], lists[i]);
        }
    }

    /** Scrolls to the list's end, which asks for the next page while one is expected. */
    static void scrollToEnd(YoutubeVideosActivity activity, RecyclerView list) throws Exception {
        // Scrolling to the last row, the loading row, and laying it out is what asks for the next
        // page. run(1000) then gives the answer time to arrive and be applied.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Waits.layout(activity, 1920);
        Waits.run(1000);
    }

    @Test
    public void playlistVideosPageByTenUntilAShortPage() throws Exception {
        YoutubeVideosActivity activity = videos("301");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Waits.until(() -> list.getAdapter() != null);
        scrollToEnd(activity, list);
        // The first scroll makes 10 + 10 videos and keeps the loading row, since the second page
        // was full.
        assertEquals("PPPPPPPPPPPPPPPPPPPPL", kinds(list, -1, 0));
        scrollToEnd(activity, list);
        // The third page brings only 7 videos, 10 + 10 + 7 = 27. That page is short, so the
        // loading row is gone.
        assertEquals("PPPPPPPPPPPPPPPPPPPPPPPPPPP", kinds(list, -1, 0));
        scrollToEnd(activity, list);
        // With no page expected, another scroll asks for nothing and the count stays at 27.
        assertEquals(27, list.getAdapter().getItemCount());

        YoutubeVideosActivity shortList = videos("302");
        RecyclerView five = shortList.findViewById(R.id.recyclerView);
        Waits.until(() -> five.getAdapter() != null);
        scrollToEnd(shortList, five);
        // The first page of five is already short, so after the scroll the list holds just those
        // five rows with no loading row.
        assertEquals("PPPPP", kinds(five, -1, 0));
    }

    @Test
    public void playlistAndPodcastListsPutAnAdAfterEverySecondRow() throws Exception {
        MainActivity main = main();
        PlayListFragment videos = Waits.fragment(main, PlayListFragment.class);
        PodcastListFragment podcasts = Waits.fragment(main, PodcastListFragment.class);
        RecyclerView playlists = list(videos, R.id.recyclerView);
        RecyclerView podcastList = list(podcasts, R.id.recycler_view);
        // The Videos tab shows PPAP (its own test). No ad before a podcast list's third row.
        assertEquals("PP", kinds(podcastList, 0, -1));

        // A refresh goes on counting from the rows before it; a podcast list never ends with an ad.
        videos.getData(false);
        podcasts.getData(false);
        // Both answers arrive asynchronously, so the wait covers both counts.
        Waits.until(() -> playlists.getAdapter().getItemCount() == 5 && podcastList.getAdapter().getItemCount() == 3);
        // The count goes on from the three playlists before the refresh. The ad due after the
        // fourth playlist follows the first new row, then come the fifth and sixth playlists and
        // the ad after the sixth: PAPPA from three new rows.
        assertEquals("PAPPA", kinds(playlists, 2, 0));
        // Two new podcasts after the earlier two: the ad due after the second leads the list, then
        // come the third and fourth, and no ad closes the list.
        assertEquals("APP", kinds(podcastList, 0, -1));
    }
}
