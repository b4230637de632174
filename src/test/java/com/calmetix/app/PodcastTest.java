/*
 * Robolectric tests of the podcast flow against the stub server. The first test launches through
 * the splash, starts the radio, taps the first podcast and checks that the radio paused and
 * PodcastActivity opened with that playlist. The second test opens PodcastActivity directly and
 * takes one episode through play, pause, resume and back. Both read the status of RadioManager's
 * service, so the service is bound before waitStatus is used: startMain does it, and the second
 * test calls Waits.bindRadioService.
 */
package com.calmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.activities.MainActivity;
import com.calmetix.app.activities.PodcastActivity;
import com.calmetix.app.fragments.PodcastListFragment;
import com.calmetix.app.fragments.RadioFragment;
import com.calmetix.app.models.PlayList;
import com.calmetix.app.radio.player.PlaybackStatus;
import com.calmetix.app.radio.player.RadioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Podcasts tab and a podcast's episodes. */
@RunWith(RobolectricTestRunner.class)
public class PodcastTest {

    @Before
    public void setUp() throws Exception {
        // Starts the stub server, or re-points the calmetix.server property at it if it already
        // runs, so a failing URL set by another test does not carry over.
        StubServer.start();
    }

    /**
     * Status changes follow clicks with a delay, so they are polled for rather than read at once.
     */
    static void waitStatus(String status) throws Exception {
        Waits.until(() -> status.equals(RadioManager.getService().getStatus()));
    }

    @Test
    public void podcastTapPausesTheRadioAndOpensTheList() throws Exception {
        MainActivity main = RadioTest.startMain();
        // Playing the radio first is what lets the later assertion show that the podcast tap
        // paused it.
        Waits.fragment(main, RadioFragment.class).getView().findViewById(R.id.btn_play).performClick();
        waitStatus(PlaybackStatus.PLAYING);

        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // activity is laid out before rows 0 and 1 are read.
        RecyclerView list = VideosTest.list(Waits.fragment(main, PodcastListFragment.class), R.id.recycler_view);
        Waits.layout(main, 1920);
        assertEquals("និទានរឿងខ្មែរ", RadioTest.text(list, 0, R.id.txt_name));
        assertEquals("Health talk", RadioTest.text(list, 1, R.id.txt_name));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The status is checked once the next activity has started, so the pause has already
        // happened by launch.
        Intent next = Waits.nextStarted();
        assertEquals(PlaybackStatus.PAUSED, RadioManager.getService().getStatus());
        assertEquals(PodcastActivity.class.getName(), next.getComponent().getClassName());
        // The "data" extra carries the tapped row's PlayList, and 401 is the id of the first
        // listed podcast.
        assertEquals("401", ((PlayList) next.getSerializableExtra("data")).getId());
    }

    @Test
    public void episodeTapPlaysItAndBackStopsIt() throws Exception {
        Waits.bindRadioService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PodcastActivity.class)
                .putExtra("data", new PlayList("401", "និទានរឿងខ្មែរ", ""));
        PodcastActivity activity = Robolectric.buildActivity(PodcastActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter is set only after the episode fetch returns.
        Waits.until(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());
        Waits.layout(activity, 1920);
        assertEquals("និទានរឿង ភាគ 11", RadioTest.text(list, 1, R.id.txt_name));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitStatus(PlaybackStatus.PLAYING);
        assertTrue(RadioManager.getService().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_playing).getVisibility());
        assertEquals("និទានរឿង ភាគ 11", ((TextView) activity.findViewById(R.id.txt_song_title)).getText().toString());
        assertEquals("និទានរឿងខ្មែរ", ((TextView) activity.findViewById(R.id.txt_status)).getText().toString());

        // One button toggles both ways, and its drawable follows the state: ic_play while paused,
        // ic_pause while playing.
        ImageView play = activity.findViewById(R.id.btn_play);
        play.performClick();
        waitStatus(PlaybackStatus.PAUSED);
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        waitStatus(PlaybackStatus.PLAYING);
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Back stops playback, rather than pausing it, and finishes the activity.
        activity.findViewById(R.id.btnBack).performClick();
        waitStatus(PlaybackStatus.STOPPED);
        assertTrue(activity.isFinishing());
    }
}
