/*
 * Runs NewsDetailActivity under Robolectric against StubServer. setUp starts the server, stores a
 * FONT of 16 and loads the feed and the ads through NewsManager, so openFromFeed can find articles
 * by id in the fetched list. open builds the activity from an intent and waits for the article's
 * rows. rows turns every adapter position into a label by binding a fresh holder, so each test
 * compares the screen with one whole expected list. The video and font tests then read the views
 * the activity shows beside the list.
 */
package com.calmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetix.app.activities.NewsDetailActivity;
import com.calmetix.app.adapters.NewsDetailListAdapter;
import com.calmetix.app.data.NewsManager;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.models.News;
import com.calmetix.app.models.NewsDetailVideo;
import com.calmetix.app.utils.AppSharedPreferences;
import com.calmetix.app.viewholders.AdsViewHolder;
import com.calmetix.app.viewholders.NewsDetailImageViewHolder;
import com.calmetix.app.viewholders.NewsDetailInfoViewHolder;
import com.calmetix.app.viewholders.NewsDetailTextViewHolder;
import com.calmetix.app.viewholders.NewsDetailTitleViewHolder;
import com.calmetix.app.viewholders.NewsDetailVideoViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The article screen, its body split into rows, its videos and its font panel. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    private Application app;
    private NewsManager newsManager;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Every test starts at size 16; the font test sets 27 before it opens an article.
        AppSharedPreferences.getConstant(app).setInt("FONT", 16);
        newsManager = fetchFeedAndAds(app);
    }

    /** What the splash and the main screen fetch first: the feed with the categories, and the ads. */
    static NewsManager fetchFeedAndAds(Application app) throws Exception {
        NewsManager newsManager = DataManager.getInstance(app).getNewsManager();
        // A one-element flag per call, because the callbacks are lambdas and cannot assign a local
        // variable; both ignore the success value, so the wait ends on a failed fetch too.
        boolean[] done = new boolean[2];
        newsManager.getLatest(success -> done[0] = true, 1, "true");
        newsManager.getAdv(success -> done[1] = true);
        Waits.until(() -> done[0] && done[1]);
        return newsManager;
    }

    /** The article screen as a tap on the feed's row for id opens it. */
    private NewsDetailActivity openFromFeed(String id) throws Exception {
        for (News news : newsManager.getNewsList()) {
            // Passes the feed's own News object and is_pushed false, as a tap on a feed row does.
            if (news.getID().equals(id)) return open(news, false);
        }
        // The id is not among the fetched feed items; the message names it.
        throw new AssertionError(id);
    }

    private NewsDetailActivity open(News news, boolean pushed) throws Exception {
        Intent intent = new Intent(app, NewsDetailActivity.class)
                .putExtra("is_pushed", pushed).putExtra("id", news).putExtra("type", "news");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // rows labels any holder it does not recognise as LOADING, so this waits until the body
        // has been split into rows and no placeholder remains; the five rows of an article without
        // a body also pass.
        Waits.until(() -> rows(detail).size() > 4 && !rows(detail).contains("LOADING"));
        return detail;
    }

    private static RecyclerView list(NewsDetailActivity detail) {
        return detail.findViewById(R.id.recyclerView);
    }

    /** Each row as the user sees it; an image row by the file name it loads. */
    private static List<String> rows(NewsDetailActivity detail) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(detail);
        // Before an adapter is set the loop adds nothing, so the wait in open keeps polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // A new holder is created and bound for every position, so rows that are off screen
            // are labelled too.
            RecyclerView.ViewHolder h = FeedTest.row(list, i);
            if (h instanceof AdsViewHolder) rows.add("AD");
            else if (h instanceof NewsDetailTitleViewHolder) rows.add("TITLE " + ((NewsDetailTitleViewHolder) h).textView.getText());
            else if (h instanceof NewsDetailInfoViewHolder) rows.add("INFO " + ((NewsDetailInfoViewHolder) h).txtDate.getText());
            else if (h instanceof NewsDetailTextViewHolder) rows.add("TEXT " + ((NewsDetailTextViewHolder) h).textView.getText());
            else if (h instanceof NewsDetailImageViewHolder) {
                // The image loader's key for the view is the loaded URI with a size suffix after
                // an underscore; for example a key ending in /news1.png_1080x540 gives news1.png.
                String key = ImageLoader.getInstance().getLoadingUriForView(((NewsDetailImageViewHolder) h).scaleImageView);
                rows.add("IMAGE " + key.substring(key.lastIndexOf('/') + 1, key.lastIndexOf('_')));
            } else rows.add("LOADING");
        }
        return rows;
    }

    @Test
    public void articleFromTheFeedShowsItsRowsAdsAndImageLarge() throws Exception {
        NewsDetailActivity detail = openFromFeed("1001");
        assertEquals(List.of("AD", "IMAGE news1.png", "TITLE រដ្ឋាភិបាលដាក់ចេញផែនការថ្មីសម្រាប់វិស័យកសិកម្ម",
                "INFO Sky News: 20 May 2024, 07:30", "TEXT ផែនការថ្មីនេះ នឹងជួយកសិករឱ្យទទួលបានទីផ្សារកាន់តែល្អ។",
                "IMAGE news2.png", "TEXT ព័ត៌មានបន្ថែម នឹងចេញផ្សាយនៅពេលក្រោយ។", "AD"), rows(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_header_adv).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_footer_adv).getVisibility());

        ((NewsDetailImageViewHolder) FeedTest.row(list(detail), 5)).scaleImageView.performClick();
        assertTrue("the image shows large", ShadowDialog.getLatestDialog().isShowing());

        ((NewsDetailInfoViewHolder) FeedTest.row(list(detail), 3)).btnShare.performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StubServer.start() + "article/1001", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bodySplitsIntoParagraphsImagesAndTheVideoLinkItHolds() throws Exception {
        // From a push only the id is known; the article is fetched.
        News pushed = new News();
        pushed.setID("1014");
        NewsDetailActivity youtube = open(pushed, true);
        assertEquals(List.of("AD", "TITLE វីដេអូ៖ សន្និសីទសារព័ត៌មានអន្តរជាតិ", "INFO Sky News: 20 May 2024, 06:50",
                "TEXT សូមទស្សនាវីដេអូខាងក្រោម។", "IMAGE news3.png", "TEXT More details will follow.", "AD"), rows(youtube));
        // The video panel is shown with the YouTube player and not the web view.
        assertEquals(View.VISIBLE, youtube.findViewById(R.id.layout_video).getVisibility());
        assertEquals(View.GONE, youtube.findViewById(R.id.web_view).getVisibility());
        ViewGroup player = youtube.findViewById(R.id.youtubePlayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        TextView video = (TextView) player.getChildAt(0);
        // The player's first child is a TextView that reports the video id and its state; the wait
        // ends once the video is cued.
        Waits.until(() -> video.getText().toString().equals("YouTube video CmxVid00001\ncued"));

        // Article 1018 holds a web video, so the web view is shown in place of the YouTube player.
        NewsDetailActivity facebook = openFromFeed("1018");
        assertEquals(List.of("AD", "TITLE Video: morning exercise tips", "INFO Sky News: 19 May 2024, 18:00",
                "TEXT Watch the short video below.", "IMAGE news1.png", "TEXT More details will follow.", "AD"), rows(facebook));
        WebView web = facebook.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, facebook.findViewById(R.id.youtubePlayer).getVisibility());
        // The HTML loaded into the web view must embed the video page's address through the
        // plugin's video.php link.
        assertTrue(shadowOf(web).getLastLoadData().data.contains(
                "video.php?href=https://www.facebook.com/calmetixnews/videos/1000000000000001/"));
    }

    /** A live entry has no body even in full: it shows without one once fetched. */
    @Test
    public void itemWithoutABodyShowsOnceFetched() throws Exception {
        // Fetches a list whose third item is a live entry with an empty body.
        assertTrue(NewsManagerTest.await(l -> newsManager.getNews(l, 56, 1)));
        News live = newsManager.getNewsList().get(2);
        assertEquals("", live.getPost_content());
        // Only the ad, image, title and info rows appear, with no TEXT rows; five rows, so open's
        // wait still ends.
        assertEquals(List.of("AD", "IMAGE news1.png", "TITLE ផ្សាយផ្ទាល់៖ កម្មវិធីពេលព្រឹក",
                "INFO Sky News: 10 May 2024, 08:00", "AD"), rows(open(live, false)));
    }

    /** A video row's holder bound again to a YouTube video after a web one shows the YouTube
     * player. */
    @Test
    public void reusedVideoRowShowsItsNewKindOfVideo() throws Exception {
        NewsDetailActivity detail = openFromFeed("1001");
        NewsDetailVideo web = new NewsDetailVideo("1000000000000001");
        web.setSource("https://www.facebook.com/calmetixnews/videos/1000000000000001/");
        NewsDetailVideo youtube = new NewsDetailVideo("CmxVid00001");
        youtube.setYoutube(true);
        // A separate adapter over two videos, not attached to the list; the activity serves only
        // as its context.
        NewsDetailListAdapter adapter = new NewsDetailListAdapter(detail, List.of(web, youtube));
        // The holder is made for the web video's view type and then bound to both items in turn,
        // as when a recycled row is reused.
        NewsDetailVideoViewHolder row = (NewsDetailVideoViewHolder) adapter.createViewHolder(list(detail), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // Binding the YouTube item after the web one must show the YouTube layout and hide the web
        // one, so each bind sets both.
        assertEquals(View.VISIBLE, row.layoutYoutubeVideo.getVisibility());
        assertEquals(View.GONE, row.layoutFacebook.getVisibility());
    }

    @Test
    public void fontPanelStepsWithin10To30AndKeepsTheSize() throws Exception {
        // Starting at 27, five taps on plus would go past 30 at any step of one or more; the
        // stored size must stop at 30.
        AppSharedPreferences.getConstant(app).setInt("FONT", 27);
        NewsDetailActivity detail = openFromFeed("1002");
        ((NewsDetailInfoViewHolder) FeedTest.row(list(detail), 3)).btnFont.performClick();
        View panel = detail.findViewById(R.id.layout_font);
        assertEquals(View.VISIBLE, panel.getVisibility());
        TextView sample = detail.findViewById(R.id.txt_font);

        for (int i = 0; i < 5; i++) detail.findViewById(R.id.btn_plus).performClick();
        assertEquals(30, AppSharedPreferences.getConstant(app).getInt("FONT"));
        // Text sizes are read in pixels and compared with the stored size, which holds at a scale
        // of one pixel per sp.
        assertEquals(30f, sample.getTextSize(), 0);
        assertEquals(30f, ((NewsDetailTextViewHolder) FeedTest.row(list(detail), 4)).textView.getTextSize(), 0);

        // Twenty-five taps on minus from 30 must stop at 10; at a step of one, the last five taps
        // change nothing.
        for (int i = 0; i < 25; i++) detail.findViewById(R.id.btn_minus).performClick();
        assertEquals(10, AppSharedPreferences.getConstant(app).getInt("FONT"));
        assertEquals(10f, ((NewsDetailTextViewHolder) FeedTest.row(list(detail), 4)).textView.getTextSize(), 0);
        // The title row is expected two larger than the body, 12 when the body is 10.
        assertEquals(12f, ((NewsDetailTitleViewHolder) FeedTest.row(list(detail), 2)).textView.getTextSize(), 0);

        // A tap on the panel closes it.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        NewsDetailActivity next = openFromFeed("1003");
        // The size is read from the stored preference, so the next article opens at 10 and not at
        // 16.
        assertEquals("the next article starts at the kept size", 10f,
                ((TextView) next.findViewById(R.id.txt_font)).getTextSize(), 0);
    }
}
