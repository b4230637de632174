/*
 * Tabbed news screen built from the categories held by DataManager's news manager.
 * NewsPagerAdapter creates one page per category through the child fragment manager, and the
 * custom tab layout is linked to the pager. Each page selection is also passed to
 * tabLayout.setCurrent so the highlighted tab follows swipes.
 */
package com.calmetix.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calmetix.app.R;
import com.calmetix.app.adapters.NewsPagerAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.models.Category;
import com.calmetix.app.views.CustomTextTabLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {

    private String TAG = getClass().getSimpleName();

    private Activity mActivity;
    private View rootView;

    private ViewPager viewPager;
    private CustomTextTabLayout tabLayout;

    private NewsPagerAdapter adapter;

    private List<Category> categoryList;

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle args = getArguments();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {}
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        initGUI();
        initEvent();
        return rootView;
    }

    private void initGUI() {
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);

        categoryList = new ArrayList<>();
        // Takes the category list as the news manager holds it when the view is created; the
        // adapter is built from this list.
        categoryList = DataManager.getInstance(mActivity).getNewsManager().getCategories();
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment and should share its lifecycle.
        adapter = new NewsPagerAdapter(getChildFragmentManager(), categoryList);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(onPageChangeListener);

        // Setting the limit to the category count keeps every page alive once created; with 5
        // categories the limit is 5. ViewPager raises a limit below 1 to its default of 1, so an
        // empty list still works.
        viewPager.setOffscreenPageLimit(categoryList.size());
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener
            () {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Forwards the selected index so the custom tab layout can mark the current tab; index
            // 2 means the third category.
            tabLayout.setCurrent(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initEvent() {}


}
