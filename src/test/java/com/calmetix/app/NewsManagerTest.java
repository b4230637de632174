/*
 * Tests NewsManager against StubServer feeds and against JSON written straight into
 * AppSharedPreferences. One group fetches data and then reads it back through the local readers.
 * Others check that page 1 falls back to its cache on failure, that only page 1 refreshes shared
 * state, how latest and full items and categories parse, and which slot each ad code fills. await
 * turns the listener-based calls into a blocking boolean and is also used by FragmentsTest. Tests
 * that write raw JSON under keys such as "categories7", "categories" and "ADV" then call the
 * matching local reader, which exercises parsing without the network.
 */
package com.calmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calmetix.app.data.DataManager;
import com.calmetix.app.data.NewsManager;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.News;
import com.calmetix.app.utils.AppSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** NewsManager: its local-cache readers and the parsing rules the feeds rest on. */
@RunWith(RobolectricTestRunner.class)
public class NewsManagerTest {

    /**
     * The IDs of pages 1 and 2 of the latest feed, ten each, in the order the server sends them
     * and not sorted.
     */
    private static final List<String> LATEST_PAGE_1 = Arrays.asList("1013", "1017", "1001", "1014",
            "1022", "1018", "1002", "1003", "1004", "1005");
    private static final List<String> LATEST_PAGE_2 = Arrays.asList("1006", "1015", "1007", "1008",
            "1009", "1019", "1010", "1011", "1016", "1012");

    /**
     * Base URL returned by StubServer.start(); every expected media and article URL is built on
     * it.
     */
    private String server;
    private Application app;
    private NewsManager manager;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The manager DataManager hands out, shared with anything else that asks DataManager for
        // it.
        manager = DataManager.getInstance(app).getNewsManager();
    }

    /**
     * The listener writes its boolean into a one-element array because a lambda can only capture
     * effectively final locals. null means it has not been called yet, and the Boolean is unboxed
     * on return.
     */
    static boolean await(Consumer<OnResponseListener> call) throws InterruptedException {
        Boolean[] result = new Boolean[1];
        call.accept(ok -> result[0] = ok);
        Waits.until(() -> result[0] != null);
        return result[0];
    }

    static List<String> ids(List<News> list) {
        List<String> ids = new ArrayList<>();
        for (News news : list) ids.add(news.getID());
        return ids;
    }

    /** What the fetches cached, a restarted manager reads back from the local store. */
    @Test
    public void localReadersGiveBackWhatTheFetchesCached() throws Exception {
        // These three fetches fill the caches the restarted manager reads below.
        assertTrue(await(l -> manager.getLatest(l, 1, "true")));
        assertTrue(await(l -> manager.getLatestNewsVideos(l, 1)));
        assertTrue(await(manager::getAdv));

        // A new NewsManager starts with no lists of its own, so everything it returns below must
        // come from the local store.
        NewsManager restarted = new NewsManager(app);
        // The latest feed's cache restores the list, categories and streams.
        assertTrue(await(restarted::getLatestNewsFromLocal));
        assertEquals(LATEST_PAGE_1, ids(restarted.getNewsList()));
        assertEquals("ថ្មីៗ", restarted.getCategories().get(0).getName());
        assertEquals(server + "media/tv.m3u8", restarted.getTvUrl());
        assertEquals(server + "media/audio.ogg", restarted.getRadioURL());

        assertTrue(await(l -> restarted.getNewsFromLocal(l, "100")));
        // The category 100 cache holds its own four items, which differ from the latest page 1.
        assertEquals(Arrays.asList("1020", "1014", "1021", "1018"), ids(restarted.getNewsList()));

        assertTrue(await(restarted::getAdvFromLocal));
        assertEquals(server + "media/ad-splash.png", restarted.getSplashAds().getSrc());
        assertEquals(server + "article/1008", restarted.getFooterAds().getLink());
    }

    /** A failed page 1 falls back to what the last good page 1 cached, the feed and the videos
     * each to their own. */
    @Test
    public void failedFirstPagesFallBackToTheirOwnCache() throws Exception {
        assertTrue(await(l -> manager.getLatest(l, 1, "true")));
        assertTrue(await(l -> manager.getLatestNewsVideos(l, 1)));
        List<String> videos = ids(manager.getNewsList());

        // From here the server fails. Both calls still report true because each page 1 falls back
        // to its cache.
        StubServer.failing();
        assertTrue(await(l -> manager.getLatest(l, 1, "true")));
        assertEquals(LATEST_PAGE_1, ids(manager.getNewsList()));
        assertTrue(await(l -> manager.getLatestNewsVideos(l, 1)));
        // The videos come back from their own cache, not from the latest feed's cache that was
        // restored just before.
        assertEquals(videos, ids(manager.getNewsList()));
    }

    /** Latest items carry one image for both sizes; full items their own; a full item without
     * article_image fails the page, keeping the items before it. */
    @Test
    public void latestAndFullItemsParseByTheirShape() throws Exception {
        assertTrue(await(l -> manager.getLatest(l, 1, "true")));
        News latest = manager.getNewsList().get(0);
        assertEquals("ASEAN ministers meet to discuss trade", latest.getPost_title());
        assertEquals("2024-05-20 10:05:00", latest.getPost_date());
        assertEquals(server + "media/news1.png", latest.getArticleImage().getLarge());
        assertEquals(server + "media/news1.png", latest.getArticleImage().getMedium());
        // A latest item has empty short content, and the same image URL serves as both large and
        // medium.
        assertEquals("", latest.getShort_content());

        // Category 3, page 1, delivers full items, which carry their own category, medium image,
        // image list and HTML content.
        assertTrue(await(l -> manager.getNews(l, 3, 1)));
        News full = manager.getNewsList().get(0);
        assertEquals("1017", full.getID());
        assertEquals(3, full.getCat_id());
        assertEquals("កីឡា & សុខភាព", full.getCategory());
        assertEquals(server + "media/news2.png", full.getArticleImage().getMedium());
        assertEquals(Arrays.asList(server + "media/news3.png", server + "media/news2.png"), full.getImages());
        assertTrue(full.getPost_content().startsWith("<p>"));

        // Items 1 and 3 follow the template with article_image, while item 2 has none. They are
        // stored under "categories7", which getNewsFromLocal reads for "7". Item 1 parses, item 2
        // fails the page and item 3 is never reached, so the listener gets false and the list
        // holds only "1".
        String item = "{\"ID\":\"%s\",\"article_image\":{\"large\":\"L\",\"medium\":\"M\"},\"images\":[]}";
        AppSharedPreferences.getConstant(app).setString("categories7", "{\"result\":["
                + String.format(item, "1") + ",{\"ID\":\"2\",\"images\":[]}," + String.format(item, "3") + "]}");
        assertFalse(await(l -> manager.getNewsFromLocal(l, "7")));
        assertEquals(Arrays.asList("1"), ids(manager.getNewsList()));
        assertEquals("L", manager.getNewsList().get(0).getArticleImage().getLarge());
        assertEquals("M", manager.getNewsList().get(0).getArticleImage().getMedium());

        // The cached title "Home &amp; Sport" comes back with &amp; unescaped to & and Home
        // replaced by the label the first category carries in the latest feed.
        AppSharedPreferences.getConstant(app).setString("categories",
                "{\"result\":[{\"cat_id\":3,\"title\":\"Home &amp; Sport\"}]}");
        assertTrue(await(manager::getCategoriesFromLocal));
        assertEquals(3, manager.getCategories().get(0).getId());
        assertEquals("ថ្មីៗ & Sport", manager.getCategories().get(0).getName());
    }

    /** Only page 1 refreshes categories, streams and the cache; a failed later page reports false
     * and keeps the list, with no fallback to the cache. */
    @Test
    public void onlyPageOneRefreshesAndALaterPageFailsAlone() throws Exception {
        // Page 2 on this manager fills the list only. Categories stay null, the stream URLs stay
        // "" and nothing is cached under "data".
        assertTrue(await(l -> manager.getLatest(l, 2, "true")));
        assertEquals(LATEST_PAGE_2, ids(manager.getNewsList()));
        assertNull(manager.getCategories());
        assertEquals("", manager.getTvUrl());
        assertEquals("", manager.getRadioURL());
        assertEquals("", AppSharedPreferences.getConstant(app).getString("data"));

        // Page 1 then fills all three and writes a cache that contains its first ID, 1013.
        assertTrue(await(l -> manager.getLatest(l, 1, "true")));
        assertEquals(6, manager.getCategories().size());
        assertEquals(server + "media/tv.m3u8", manager.getTvUrl());
        assertTrue(AppSharedPreferences.getConstant(app).getString("data").contains("\"1013\""));

        // Loads page 2 again so the list is known just before the failing request.
        assertTrue(await(l -> manager.getLatest(l, 2, "true")));
        // Points calmetix.server at an address where the page 3 request fails. The finally block
        // restores it so later requests reach the server again.
        System.setProperty("calmetix.server", "http://localhost:1/");
        try {
            assertFalse(await(l -> manager.getLatest(l, 3, "true")));
        } finally {
            System.setProperty("calmetix.server", server);
        }
        // After the failure the list is still page 2, and the categories page 1 loaded are kept.
        assertEquals(LATEST_PAGE_2, ids(manager.getNewsList()));
        assertEquals(6, manager.getCategories().size());
    }

    /** Each ad code fills its slot; a later list clears every slot but the splash ad. */
    @Test
    public void adCodesGoToTheirSlots() throws Exception {
        // Each slot gets its own article link from the fetched ad list, so a mix-up between slots
        // changes a checked URL.
        assertTrue(await(manager::getAdv));
        String ad = server + "article/";
        assertEquals(ad + "1006", manager.getPopUpAds().getLink());
        assertEquals(ad + "1007", manager.getHeaderAds().getLink());
        assertEquals(ad + "1008", manager.getFooterAds().getLink());
        assertEquals(Arrays.asList(ad + "1009", ad + "1010"), links(manager.getScrollingAds()));
        assertEquals(ad + "1011", manager.getDetailHeaderAd().getLink());
        assertEquals(ad + "1012", manager.getDetailFooterAd().getLink());
        assertEquals(Arrays.asList(ad + "1001"), links(manager.getDetailTop()));
        assertEquals(Arrays.asList(ad + "1002"), links(manager.getDetailBottom()));
        assertEquals(Arrays.asList(ad + "1003"), links(manager.getDetailAds()));
        assertEquals(Arrays.asList(ad + "1004"), links(manager.getScrollingVideoAds()));
        assertEquals(Arrays.asList(ad + "1005"), links(manager.getScrollingVoiceAds()));

        // Two code 21 entries, one code 23, one unknown code and one entry with no code. The
        // asserts below show the later code 21 entry taking the header, the code 23 entry becoming
        // the whole scrolling list, other slots cleared and the splash ad kept.
        AppSharedPreferences.getConstant(app).setString("ADV", "[{\"code\":21,\"url\":\"h1\"},"
                + "{\"code\":21,\"url\":\"h2\"},{\"code\":23,\"url\":\"s\"},{\"code\":99,\"url\":\"x\"},{\"url\":\"y\"}]");
        assertTrue(await(manager::getAdvFromLocal));
        assertEquals("h2", manager.getHeaderAds().getLink());
        assertEquals(Arrays.asList("s"), links(manager.getScrollingAds()));
        assertEquals("", manager.getFooterAds().getLink());
        assertTrue(manager.getDetailTop().isEmpty());
        assertEquals(server + "media/ad-splash.png", manager.getSplashAds().getSrc());
    }

    /**
     * Maps ads to their links in list order so whole lists can be compared with assertEquals.
     */
    private static List<String> links(List<Ads> ads) {
        List<String> links = new ArrayList<>();
        for (Ads a : ads) links.add(a.getLink());
        return links;
    }
}
