/*
 * Shows a paged list of the latest news videos that grows as the user scrolls and restarts on
 * pull-to-refresh. onCreateView wires the views and requests page 1. getData asks the news manager
 * for the current page, and the shared onResponseListener either binds the result or records that
 * nothing came back. bindDataToList rebuilds the adapter for page 1, appends rows for later pages,
 * then advances page so the next request asks for the following page. The isLoading and
 * isNoMoreData flags, set by these callbacks, stop the scroll and refresh listeners from starting
 * overlapping or pointless requests.
 */
package com.calmetix.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calmetix.app.R;
import com.calmetix.app.activities.NewsDetailActivity;
import com.calmetix.app.adapters.NewsListAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Item;
import com.calmetix.app.models.News;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.views.InfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewsVideoListFragment extends Fragment {

    //*** Variables ***//
    private String TAG = getClass().getSimpleName();
    private View rootView;
    private Activity mActivity;

    // *** GUI *** //
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private InfoView infoView;
    private NewsListAdapter adapter;

    //*** Values ***//
    private int page = 1;
    /**
     * Starts true so neither refresh nor scroll can start a request before the first response
     * clears it.
     */
    private boolean isLoading = true;
    /**
     * Set once a later page comes back failed or empty, which stops further scroll loads until a
     * refresh clears it.
     */
    private boolean isNoMoreData = false;
    private List<News> newsList = new ArrayList<>();
    /**
     * Rows given to the adapter: every news item bound so far, followed by one trailing null entry
     * while more pages may follow.
     */
    private List<Item> itemList = new ArrayList<>();

    //*** Listeners ***//
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A request is already in flight, so the gesture only stops the spinner instead of
            // sending a second request.
            if(isLoading){
                refreshLayout.setRefreshing(false);
                return;
            }

            // Refresh restarts paging, so the next bind takes the page-1 path and replaces the
            // whole list.
            page = 1;
            isNoMoreData = false;
            isLoading = true;
            getData(false);
        }
    };
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean isOk) {
            // Runs on success and failure alike, clearing the loading flag and both indicators
            // before deciding what to show.
            isLoading = false;
            refreshLayout.setRefreshing(false);
            infoView.hide();
            if(isOk){
                bindDataToList();
            }else {
                // A failed first page leaves nothing to display, so an info message is shown. A
                // failed later page only ends paging and keeps the rows already loaded.
                if (page == 1) {
                    infoView.showInfo("មិនមានទិន្នន័យសម្រាប់បង្ហាញទេ");
                } else {
                    isNoMoreData = true;
                }
            }
        }
    };
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClicked(Object item, Object extra) {
            // The adapter reports the clicked News as the first argument, and the whole object is
            // sent under the "id" extra.
            News news = (News) item;
            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            intent.putExtra("is_pushed", false);
            intent.putExtra("id", news);
            intent.putExtra("type", "news");
            // Started from the host activity with request code 1, so any result goes to the
            // activity rather than to this fragment.
            mActivity.startActivityForResult(intent, 1);
            mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
        }
    };
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fires once the visible rows end five items or fewer before the last one. With 20
            // items, first visible 10 and 5 children, 10 + 5 >= 15.
            if (!refreshLayout.isRefreshing() && (layoutManager.findFirstVisibleItemPosition() + recyclerView.getChildCount()) >= (layoutManager.getItemCount() - 5)) {
                // itemList is empty until page 1 is bound, so this also blocks paging before the
                // first load. isLoading is set at once so that further scroll events during the
                // request do not repeat it.
                if (itemList.size() != 0 && !isNoMoreData && !isLoading && AppUtil.isConnected(mActivity)) {
                    isLoading = true;
                    // Load more data
                    Log.d(TAG, "Loading more data.");
                    getData(false);
                }
            }
        }
    };

    public NewsVideoListFragment() {
        // Required empty public constructor
    }

    public static NewsVideoListFragment newInstance(String cat) {
        NewsVideoListFragment fragment = new NewsVideoListFragment();
        Bundle args = new Bundle();
        args.putString("category", cat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        initGUI();
        initEvent();
        // A new view has no list yet, so it loads from page 1.
        page = 1;
        // Passing true shows the full loading view, unlike refresh and scroll loads, which hide
        // it.
        getData(true);
        return rootView;
    }

    //region *** Init ***//

    private void initGUI()
    {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        infoView = rootView.findViewById(R.id.infoView);
    }

    private void initEvent(){
        refreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    //endregion

    //region *** Data ***//

    private void getData(boolean showLoading){
        if(showLoading){
            infoView.showLoading();
        }else {
            infoView.hide();
        }
        // Set here as well as by the callers, so a direct call also blocks scroll and refresh
        // until the response arrives.
        isLoading = true;
        DataManager.getInstance(mActivity).getNewsManager().getLatestNewsVideos(onResponseListener, page);
    }

    private void bindDataToList(){
        // Page 1 starts a fresh list, adapter and layout manager. onScrolled reads this
        // layoutManager to find the visible rows.
        if(page == 1){
            newsList = DataManager.getInstance(mActivity).getNewsManager().getNewsList();
            itemList = new ArrayList<>();
            itemList.addAll(newsList);
            itemList.add(null);

            adapter = new NewsListAdapter(mActivity, itemList, onItemClickListener);
            layoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(onScrollListener);
            recyclerView.setAdapter(adapter);
        }else {
            // Strips the trailing null so new items follow the last real row.
            // Collections.singleton(null) makes removeAll drop every null present.
            itemList.removeAll(Collections.singleton(null));
            newsList = DataManager.getInstance(mActivity).getNewsManager().getNewsList();
            itemList.addAll(newsList);
            // An empty page marks the end: no trailing null is added again, and isNoMoreData stops
            // further scroll loads.
            if(newsList.size() > 0) {
                itemList.add(null);
            }else {
                isNoMoreData = true;
            }
            adapter.notifyDataSetChanged();
        }
        // Advanced only after a successful bind, so page always names the next page not yet bound.
        // Example: page 1 binds, page becomes 2, and the next scroll load requests page 2.
        page++;
    }
    //endregion

}
