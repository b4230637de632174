/*
 * Robolectric tests that add NewsFragment, NewsVideoListFragment and LiveFragment to a bare
 * AppCompatActivity and check what their views show. setUp starts StubServer and builds a new
 * activity for each test. host adds a fragment synchronously and lays the activity out. loaded
 * then waits for a fragment's RecyclerView to receive data and lays it out again, which title
 * needs before it reads a row. page picks the NewsFragment child page whose "category" argument
 * matches, so host must run before page and loaded.
 */
package com.calmetix.app;

import static com.calmetix.app.NewsManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calmetix.app.data.DataManager;
import com.calmetix.app.fragments.LiveFragment;
import com.calmetix.app.fragments.NewsFragment;
import com.calmetix.app.fragments.NewsVideoListFragment;
import com.calmetix.app.utils.FontManager;
import com.calmetix.app.views.CustomTextTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The fragments no screen hosts, each hosted by a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    /**
     * A new activity is built in setUp for each test; host and loaded both use it.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity exists, so every fetch a fragment makes reaches the server
        // from its first request.
        StubServer.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void host(int container, Fragment fragment) {
        // commitNow runs the transaction before returning, so fragment.getView() is already
        // non-null when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(container, fragment).commitNow();
        // Lays the activity out right after the commit so the new views have a size before any
        // lookup by position.
        Waits.layout(activity, 1920);
    }

    private RecyclerView loaded(Fragment fragment) throws InterruptedException {
        // Needs a view created by host; before that getView() is null and this line throws.
        RecyclerView recycler = fragment.getView().findViewById(R.id.recyclerView);
        // Data arrives asynchronously, so this waits until an adapter is set and has at least one
        // item.
        Waits.until(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0);
        // A second layout binds rows for the data that just arrived; without it
        // findViewHolderForAdapterPosition returns null and title throws.
        Waits.layout(activity, 1920);
        return recycler;
    }

    /**
     * Only the pages the child FragmentManager currently holds are searched; no match fails the
     * test with an AssertionError that names the category.
     */
    private static Fragment page(NewsFragment fragment, int category) {
        for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("category") == category) return page;
        }
        throw new AssertionError("no page for category " + category);
    }

    /**
     * The row at position must already be laid out, which loaded ensures for the first rows.
     */
    private static String title(RecyclerView recycler, int position) {
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.txtTitle)).getText().toString();
    }

    /** NewsFragment: a tab per category of the latest feed, its page's news, a tap switching page
     * and the bold title. */
    @Test
    public void newsFragmentShowsCategoryTabsAndTheirNews() throws Exception {
        // Fetching page 1 of the latest feed first fills the categories the fragment builds its
        // tabs from, so it must finish before host.
        assertTrue(await(l -> DataManager.getInstance(activity).getNewsManager().getLatest(l, 1, "true")));
        NewsFragment fragment = NewsFragment.newInstance();
        host(android.R.id.content, fragment);

        CustomTextTabLayout tabs = fragment.getView().findViewById(R.id.tabLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }
        // Six tabs in feed order, the same six categories NewsManagerTest counts after a page 1
        // fetch.
        assertEquals(Arrays.asList("ថ្មីៗ", "ព័ត៌មានជាតិ", "អន្តរជាតិ", "កីឡា & សុខភាព", "ផ្សាយផ្ទាល់",
                "កាសែត PDF"), names);

        assertEquals("ASEAN ministers meet to discuss trade", title(loaded(page(fragment, 100)), 0));

        // Selecting tab 1 must move the ViewPager to item 1 and make that tab's text bold while
        // tab 0 goes back to the regular face.
        tabs.getTabAt(1).select();
        ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // assertSame checks identity, so FontManager has to return the same Typeface object for
        // the same font path.
        assertSame(FontManager.getTypeface("fonts/FontBold.ttf", activity),
                ((TextView) tabs.getTabAt(1).getCustomView()).getTypeface());
        assertSame(FontManager.getTypeface("fonts/Font.ttf", activity),
                ((TextView) tabs.getTabAt(0).getCustomView()).getTypeface());
        assertEquals("រដ្ឋាភិបាលដាក់ចេញផែនការថ្មីសម្រាប់វិស័យកសិកម្ម", title(loaded(page(fragment, 1)), 0));
    }

    /** NewsVideoListFragment lists the latest video news, again in a new view of it; LiveFragment
     * shows its layout. */
    @Test
    public void videoListAndLiveFragmentsShowInAHost() throws Exception {
        NewsVideoListFragment videos = NewsVideoListFragment.newInstance("video");
        host(android.R.id.content, videos);
        RecyclerView recycler = loaded(videos);
        // Four videos leave the list short, so page 2 is asked for at once; being empty, it ends
        // the list and its loading row.
        Waits.until(() -> recycler.getAdapter().getItemCount() == 4);
        assertEquals("ផ្សាយផ្ទាល់៖ ទូរទស្សន៍ Calmetix", title(recycler, 0));

        // Detaching destroys the fragment's view and attaching builds a new one, so the second
        // loaded(videos) finds a new RecyclerView that must be filled again.
        activity.getSupportFragmentManager().beginTransaction().detach(videos).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(videos).commitNow();
        assertEquals("ផ្សាយផ្ទាល់៖ ទូរទស្សន៍ Calmetix", title(loaded(videos), 0));

        // Added to the same content container as the video list, on top of it.
        LiveFragment live = LiveFragment.newInstance("live");
        host(android.R.id.content, live);
        assertTrue(live.getView() instanceof FrameLayout);
        assertTrue(live.getView().isShown());
        assertNotNull(live.getView().getBackground());
    }
}
