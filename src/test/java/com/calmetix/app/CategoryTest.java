/*
 * Runs CategoryListActivity and NewsListActivity under Robolectric against StubServer. setUp loads
 * the feed and the ads first through ArticleTest.fetchFeedAndAds, so the categories are known when
 * the grid is built. One test goes from the grid to one category's list and pages it by scrolling.
 * The other makes the server fail before the list opens and reads the message that InfoView shows.
 */
package com.calmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.activities.CategoryListActivity;
import com.calmetix.app.activities.NewsListActivity;
import com.calmetix.app.viewholders.CategoryViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The categories grid and one category's news, paged. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        ArticleTest.fetchFeedAndAds(app);
    }

    @Test
    public void categoryTapOpensItsNewsWhichPagesOnScrolling() throws Exception {
        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        RecyclerView grid = categories.findViewById(R.id.recycler_view);
        // Lets posted work and layout run; findViewHolderForAdapterPosition finds only holders
        // that have been laid out.
        Waits.run(200);
        assertEquals("the feed's own entry (Home) is left out", 5, grid.getAdapter().getItemCount());
        CategoryViewHolder local = (CategoryViewHolder) grid.findViewHolderForAdapterPosition(0);
        CategoryViewHolder world = (CategoryViewHolder) grid.findViewHolderForAdapterPosition(1);
        assertEquals("ព័ត៌មានជាតិ", local.txtTitle.getText().toString());
        // Equal tops and different lefts put the first two cells side by side in one row.
        assertEquals("two columns", local.itemView.getTop(), world.itemView.getTop());
        assertNotEquals(local.itemView.getLeft(), world.itemView.getLeft());

        local.layout.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), intent.getComponent().getClassName());
        // The first cell opens NewsListActivity with that category's id, 1.
        assertEquals(1, intent.getIntExtra("id", 0));

        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        RecyclerView list = news.findViewById(R.id.recyclerView);
        Waits.until(() -> list.getAdapter() != null);
        assertEquals(View.GONE, news.findViewById(R.id.player_holder).getVisibility());
        List<String> rows = FeedTest.rows(list);
        // A full first page: items with an ad after every third one, and the loading row last, at
        // index 13.
        assertEquals(14, rows.size());
        assertEquals("រដ្ឋាភិបាលដាក់ចេញផែនការថ្មីសម្រាប់វិស័យកសិកម្ម", rows.get(0));
        assertEquals("AD", rows.get(3));
        assertEquals("LOADING", rows.get(13));

        // A fling to the end asks for the next page.
        list.scrollBy(0, 100000);
        Waits.until(() -> list.getAdapter().getItemCount() != 14);
        rows = FeedTest.rows(list);
        // With no loading row at the end the list has no further page to ask for.
        assertEquals("12 items of category 1 and 3 ads, no loading row", 15, rows.size());
        assertEquals("Solar farm project reaches its first milestone", rows.get(14));

        // The second grid is built from the data already loaded and must show the same five
        // categories.
        CategoryListActivity again = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        assertEquals("a second visit shows the same grid", 5,
                ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void categoryWhoseFirstPageFailsSaysThereIsNothingToShow() throws Exception {
        // The server fails before the screen starts, so its first page request fails.
        StubServer.failing();
        Intent intent = new Intent(app, NewsListActivity.class).putExtra("id", 1);
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        // Child 1 of InfoView is its text line, after the spinner and before the button.
        TextView message = (TextView) ((ViewGroup) news.findViewById(R.id.infoView)).getChildAt(1);
        // The wait ends when the text is visible, which InfoView's setText allows only for a
        // non-empty message.
        Waits.until(message::isShown);
        assertEquals("\u1798\u17b7\u1793\u1798\u17b6\u1793\u1791\u17b7\u1793\u17d2\u1793\u17d0\u1799\u179f\u1798\u17d2\u179a\u17b6\u1794\u17cb\u1794\u1784\u17d2\u17a0\u17b6\u1789\u1791\u17c1",
                message.getText().toString());
    }
}
