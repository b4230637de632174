/*
 * Checks the YouTube and Facebook data managers against the stub server started before each test.
 * Each data call is wrapped in NewsManagerTest.await, whose boolean result the test asserts, and
 * the page the call stored is then read back through the manager's getters. The YouTube test walks
 * playlist and search pages by the next-page token. The Facebook tests walk cursor pages, fetch
 * one video by id and check that an error answer gives false. The last test feeds the Facebook
 * videos plus a null row to VideoListAdapter in a laid-out RecyclerView and checks the rows it
 * binds.
 */
package com.calmetix.app;

import static com.calmetix.app.NewsManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.adapters.VideoListAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.data.FacebookManager;
import com.calmetix.app.data.YoutubeManager;
import com.calmetix.app.models.Item;
import com.calmetix.app.models.Video;
import com.calmetix.app.viewholders.LoadingViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The YouTube and Graph calls no screen uses, and VideoListAdapter showing their videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoDataTest {

    private String server;

    @Before
    public void setUp() throws Exception {
        // StubServer.start returns the base address that the expected thumbnail URLs are built on,
        // so checks such as server + "media/news2.png" don't fix an address.
        server = StubServer.start();
    }

    /**
     * Keeps the list's order, so comparing the results checks the order of the videos as well as
     * which ones came back.
     */
    private static List<String> ids(List<Video> videos) {
        List<String> ids = new ArrayList<>();
        for (Video video : videos) ids.add(video.getVideoId());
        return ids;
    }

    /** Playlist items and the channel search, each page asked for with the token the last left. */
    @Test
    public void youtubeCallsPageByToken() throws Exception {
        YoutubeManager youtube = DataManager.getInstance(RuntimeEnvironment.getApplication()).getYoutubeManager();

        // The first playlist page holds 25 videos.
        assertTrue(await(l -> youtube.getVideosList(l, "PLcmx301")));
        assertEquals(25, youtube.getVideosList().size());
        Video first = youtube.getVideosList().get(0);
        assertEquals("CmxVid00001", first.getVideoId());
        assertEquals("ព័ត៌មានប្រចាំថ្ងៃ 27", first.getTitle());
        assertEquals("2024-05-20T20:00:00Z", first.getDate());
        assertEquals(server + "media/news2.png", first.getUrl());

        // The next page holds only the two videos left, so the playlist has 25 + 2 = 27 in all.
        // getVideosList now gives just this page, not the 27.
        assertTrue(await(l -> youtube.getNextVideosList(l, "PLcmx301")));
        assertEquals(Arrays.asList("CmxVid00026", "CmxVid00027"), ids(youtube.getVideosList()));
        // An empty token after the last page means there is no further page to ask for.
        assertEquals("", youtube.getNext());

        // A null token asks for the first search page.
        assertTrue(await(l -> youtube.searchVideos(l, null)));
        assertEquals(25, youtube.getSearchList().size());
        // Passing the token the first search page left gives the second page: 10 videos ending
        // with CmxVid00027, after the first 25.
        assertTrue(await(l -> youtube.searchVideos(l, youtube.getNext())));
        List<String> last = ids(youtube.getSearchList());
        assertEquals(10, last.size());
        assertEquals("CmxVid00027", last.get(9));
        // The search pages are stored apart, so the playlist page read earlier is still the
        // two-video one.
        assertEquals(Arrays.asList("CmxVid00026", "CmxVid00027"), ids(youtube.getVideosList()));
    }

    /** An error answer to either list call reports false. */
    @Test
    public void facebookListCallsReportAnErrorAnswer() throws Exception {
        FacebookManager facebook = new FacebookManager(RuntimeEnvironment.getApplication());
        // From here the server answers with errors, so both list calls must report false.
        StubServer.failing();
        assertFalse(await(facebook::getVideosList));
        assertFalse(await(facebook::getNextVideosList));
    }

    /** The page's videos, the page after the `after` cursor, one video by id, and their rows. */
    @Test
    public void facebookCallsPageByCursorAndTheAdapterShowsThem() throws Exception {
        FacebookManager facebook = new FacebookManager(RuntimeEnvironment.getApplication());

        assertTrue(await(facebook::getVideosList));
        List<Video> videos = facebook.getVideosList();
        assertEquals(Arrays.asList("1000000000000001", "1000000000000002", "1000000000000003",
                "1000000000000004", "1000000000000005"), ids(videos));
        assertEquals(server + "media/news2.png", videos.get(0).getUrl());

        // The page after the cursor is empty, and getVideosList then holds that empty page in
        // place of the first five.
        assertTrue(await(facebook::getNextVideosList));
        assertTrue(facebook.getVideosList().isEmpty());

        assertTrue(await(l -> facebook.getVideoSource(l, "1000000000000002")));
        assertEquals("ផ្សាយផ្ទាល់៖ ព័ត៌មានពេលព្រឹក", facebook.getVideo().getTitle());
        assertEquals(server + "media/news1.png", facebook.getVideo().getUrl());
        // An id the server doesn't know gives false.
        assertFalse(await(l -> facebook.getVideoSource(l, "9999")));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        List<Item> rows = new ArrayList<>(videos);
        // The trailing null becomes the loading row, which the adapter shows at position 5.
        rows.add(null);
        recycler.setAdapter(new VideoListAdapter(activity, rows, null));
        activity.setContentView(recycler);
        // The list is 8000 px tall so that all six rows are laid out; a RecyclerView creates child
        // views only for rows that fit.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 8000);

        // Five video rows plus one loading row.
        assertEquals(6, recycler.getChildCount());
        View row = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("ផ្សាយផ្ទាល់៖ ព័ត៌មានពេលព្រឹក", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(recycler.findViewHolderForAdapterPosition(5) instanceof LoadingViewHolder);
    }
}
