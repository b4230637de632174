package com.calmetix.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calmetix.app.R;
import com.calmetix.app.adapters.MainPagerAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.fragments.NewsListFragment;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Menu;
import com.calmetix.app.models.News;
import com.calmetix.app.radio.player.RadioManager;
import com.calmetix.app.radio.player.RadioService;
import com.calmetix.app.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: five tabs (News, Videos, Radio, Podcasts, More) over a ViewPager. The pages are
 * built once the ad list is in, so the feed and the screens opened from it find their ads.
 */
public class MainActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private MainPagerAdapter adapter;
    private List<Menu> menuList;

    private int currentPage = 0;

    private boolean is_push = false;
    private String post_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActivity = this;

        is_push = getIntent().getBooleanExtra("is_pushed", false);
        post_id = getIntent().getStringExtra("id");

        initGUI();

        // The receiver lives as long as this screen; a received push sends it.
        registerReceiver(refreshReceiver, new IntentFilter("com.calmetix.app.REFRESH"));

        // Nothing else fetches ads; this also refreshes the cached "ADV" copy the splash reads.
        DataManager.getInstance(mActivity).getNewsManager().getAdv(onAdvResponseListener);
    }

    private void initGUI() {
        viewPager = findViewById(R.id.main_pager);
        tabLayout = findViewById(R.id.main_tabs);

        // Same order as the pages of MainPagerAdapter.
        menuList = new ArrayList<>();
        menuList.add(new Menu(getString(R.string.title_news), R.drawable.ic_tab_news, ContextCompat.getColor(mActivity, R.color.tab_news)));
        menuList.add(new Menu(getString(R.string.title_videos), R.drawable.ic_tab_videos, ContextCompat.getColor(mActivity, R.color.tab_videos)));
        menuList.add(new Menu(getString(R.string.title_radio), R.drawable.ic_tab_radio, ContextCompat.getColor(mActivity, R.color.tab_radio)));
        menuList.add(new Menu(getString(R.string.title_podcasts), R.drawable.ic_tab_podcasts, ContextCompat.getColor(mActivity, R.color.tab_podcasts)));
        menuList.add(new Menu(getString(R.string.title_more), R.drawable.ic_tab_more, ContextCompat.getColor(mActivity, R.color.tab_more)));
    }

    private OnResponseListener onAdvResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {
            AppUtil.showLog(TAG, "Adv : " + success);
            bindDataToPager();
            openPushedNews();
        }
    };

    private void bindDataToPager() {
        adapter = new MainPagerAdapter(getSupportFragmentManager(), menuList);
        viewPager.setAdapter(adapter);
        // Every page stays alive, so the News tab can still be muted or refreshed from any tab.
        viewPager.setOffscreenPageLimit(menuList.size());
        viewPager.addOnPageChangeListener(onPageChangeListener);

        // setupWithViewPager names the tabs from getPageTitle; the icons are added after it.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setIcon(adapter.getIcon(i));
        }
        setCurrentTab(viewPager.getCurrentItem());
    }

    /**
     * Opened from a push: the detail screen fetches the article by the ID it is given.
     */
    private void openPushedNews() {
        if (is_push && post_id != null && !post_id.equalsIgnoreCase("")) {
            is_push = false;
            News news = new News();
            news.setID(post_id);
            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            intent.putExtra("is_pushed", true);
            intent.putExtra("id", news);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
        }
    }

    /**
     * The selected tab's text, icon and indicator take its page's colour; the others stay gray.
     */
    private void setCurrentTab(int position) {
        int normal = ContextCompat.getColor(mActivity, R.color.gray);
        int selected = adapter.getColor(position);
        tabLayout.setTabTextColors(normal, selected);
        tabLayout.setTabIconTint(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selected, normal}));
        tabLayout.setSelectedTabIndicatorColor(selected);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Leaving the News tab mutes its live TV.
            if (currentPage == 0 && position != 0) {
                NewsListFragment fragment = getNewsListFragment();
                if (fragment != null) {
                    fragment.pauseTV();
                }
            }
            currentPage = position;
            setCurrentTab(position);
        }
    };

    private NewsListFragment getNewsListFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsListFragment) {
                return (NewsListFragment) fragment;
            }
        }
        return null;
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtil.showLog(TAG, "Refresh : " + intent.getStringExtra("type"));
            NewsListFragment fragment = getNewsListFragment();
            if (fragment != null) {
                fragment.checkLive();
            }
        }
    };

    /**
     * Pauses the live radio when it plays; called before a podcast opens.
     */
    public void pauseRadio() {
        RadioService service = RadioManager.getService();
        if (service != null && service.isPlaying()) {
            service.pause();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }
}
