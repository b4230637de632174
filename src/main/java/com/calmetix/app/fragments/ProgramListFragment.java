/*
 * Shows the programs of one playlist within a category as a single page with pull-to-refresh.
 * newInstance puts the PlayList and category into the arguments, and onCreate reads them back.
 * getData then requests page 1 for that playlist's id and category through the news manager. On a
 * successful response, bindDataToList reads the manager's news list and builds a new
 * ProgramListAdapter over it.
 */
package com.calmetix.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calmetix.app.R;
import com.calmetix.app.adapters.ProgramListAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.News;
import com.calmetix.app.models.PlayList;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.views.InfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProgramListFragment extends Fragment {

    //*** Variables ***//
    private String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private View rootView;
    private List<News> newsModels;
    /**
     * True while a request is in flight. Refresh gestures are ignored until the response clears
     * it.
     */
    private boolean isLoading = true;
    /**
     * Must come from the "data" argument that newInstance sets, because getData calls
     * playlist.getId() with no null check.
     */
    private PlayList playlist;
    private String cat;

    //*** GUI ***//
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private ProgramListAdapter mAdapter;
    private InfoView infoView;

    //*** Listener ***//
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // if loading wait!
            if (isLoading){
                return;
            }
            // set loading state to true
            isLoading = true;
            AppUtil.showLog(TAG, "Refresh data");
            // reload data
            getData(false);
        }
    };
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {
            // Success and failure alike clear the loading state and the spinners.
            isLoading = false;
            infoView.hide();
            swipeRefreshLayout.setRefreshing(false);
            // A failure keeps whatever rows were shown before and shows no message.
            if (success){
                bindDataToList();
            }
        }
    };
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClicked(Object position, Object item) {
            int pos = (int) position;
        }
    };

    public ProgramListFragment() {
        // Required empty public constructor
    }

    /**
     * The PlayList travels as a Serializable and is cast back in onCreate.
     */
    public static ProgramListFragment newInstance(PlayList playList, String cat) {
        ProgramListFragment fragment = new ProgramListFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", playList);
        args.putString("category", cat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {
            // getSerializable returns null when the key is absent, and getData would then
            // dereference that null.
            playlist = (PlayList) getArguments().getSerializable("data");
            cat = getArguments().getString("category");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_program_list, container, false);
        initGUI();
        initEvent();
        getData(true);
        return rootView;
    }

    //region *** Init ***//

    private void initGUI()
    {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        infoView = rootView.findViewById(R.id.info_view);
    }

    private void initEvent()
    {
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    //endregion

    //region *** Data ***//

    public void getData(boolean showLoading){
        if(showLoading) {
            infoView.showLoading();
        }else {
            infoView.hide();
        }
        isLoading = true;
        // The last argument fixes the page at 1. There is no paging, so a refresh reloads the same
        // page.
        DataManager.getInstance(mActivity).getNewsManager().getProgramList(onResponseListener, playlist.getId(), cat, 1);
    }

    private void bindDataToList(){
        newsModels = new ArrayList<>();
        // Shows whatever list the news manager holds once the response has arrived.
        newsModels = DataManager.getInstance(mActivity).getNewsManager().getNewsList();

        // A new adapter and layout manager on each bind replace the previous rows wholesale.
        mAdapter = new ProgramListAdapter(mActivity, newsModels, onItemClickListener);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    //endregion
}
