/*
 * Lists YouTube playlists fetched through the YouTube manager and mixes scrolling video ads into
 * the rows. onCreateView wires the views and calls getData, whose response goes to
 * onResponseListener. On success, bindDataToList rebuilds the whole row list and the adapter from
 * the manager's stored playlists. Clicking a row opens the ad's link in a browser or the
 * playlist's videos in YoutubeVideosActivity. adIndex and adCounter are fields, so ad placement
 * carries over from one bind to the next instead of restarting on refresh.
 */
package com.calmetix.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calmetix.app.R;
import com.calmetix.app.activities.YoutubeVideosActivity;
import com.calmetix.app.adapters.PlayListAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.Item;
import com.calmetix.app.models.PlayList;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.views.DividerItemDecoration;
import com.calmetix.app.views.InfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PlayListFragment extends Fragment {

    //*** Variables ***//
    private String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private View rootView;
    /**
     * Rows shown by the adapter, holding PlayList and Ads objects in display order. Click
     * positions index into this list.
     */
    private List<Item> newsModels;
    /**
     * True while a request is in flight. Pull-to-refresh is ignored until the response clears it.
     */
    private boolean isLoading = true;
    private String playlist = "";

    //*** GUI ***//
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private PlayListAdapter mAdapter;
    private InfoView infoView;

    //*** Ads List ***//
    private List<Ads> adsList;
    /**
     * Index of the next ad to insert. It wraps to 0 once it passes the end of adsList.
     */
    private int adIndex = 0;
    /**
     * Playlists added since the last ad. An ad goes in when this reaches 2.
     */
    private int adCounter = 0;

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
            // A failed response leaves the rows already shown untouched and shows no message.
            if (success){
                bindDataToList();
            }
        }
    };
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClicked(Object position, Object item) {
            // position is the adapter position. It indexes newsModels, which mixes PlayList and Ads
            // rows, so the type is checked before casting.
            int pos = (int) position;
            // Ads rows open their link outside the app. Any other row is treated as a PlayList.
            if(newsModels.get(pos) instanceof Ads){
                Ads ads = (Ads) newsModels.get(pos);
                openLink(ads.getLink());
            }else {
                PlayList playList = (PlayList) newsModels.get(pos);
                Intent intent = new Intent(mActivity, YoutubeVideosActivity.class);
                intent.putExtra("id", playList.getId());
                intent.putExtra("TITLE", playList.getName());
                // Uses request code 1 on the host activity, so the result is delivered to the
                // activity.
                mActivity.startActivityForResult(intent, 1);
                mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
            }

        }
    };

    public PlayListFragment() {
        // Required empty public constructor
    }

    public static PlayListFragment newInstance() {
        PlayListFragment fragment = new PlayListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {
            playlist = getArguments().getString("CURRENT_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_playlist, container, false);
        initGUI();
        initEvent();
        getData(true);
        return rootView;
    }

    //region *** Init ***//

    private void initGUI()
    {
        // adsList is fetched again on every bind, so this first value is replaced once data
        // arrives.
        adsList = DataManager.getInstance(mActivity).getNewsManager().getScrollingVideoAds();
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, null));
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
        // Returns at once. The outcome arrives later through onResponseListener.
        DataManager.getInstance(mActivity).getYoutubeManager().getPlayList(onResponseListener);
    }

    private void bindDataToList(){
        newsModels = new ArrayList<>();
        List<PlayList> playLists = DataManager.getInstance(mActivity).getYoutubeManager().getPlayLists();
        //Ads
        adsList = DataManager.getInstance(mActivity).getNewsManager().getScrollingVideoAds();
        if(adsList != null){
            // Shuffles, in place, the list the manager returned, so the ad order differs between
            // binds.
            Collections.shuffle(adsList);
        }else {
            adsList = new ArrayList<>();
        }

        // Example with fresh counters, playlists P1 to P5 and ads A and B: P1, P2, A, P3, P4, B,
        // P5. adCounter is not reset, so it ends at 1 here, and a following refresh puts an ad
        // right after its first playlist.
        for (int i = 0; i < playLists.size(); i++) {
            newsModels.add(playLists.get(i));
            adCounter ++;
            if(adsList.size() > 0) {
                // Checked before each use, so a shorter ad list on a later bind cannot leave
                // adIndex past its end.
                if(adIndex > adsList.size() - 1){
                    adIndex = 0;
                }
                if (adCounter == 2) {
                    newsModels.add(adsList.get(adIndex));
                    adIndex ++;
                    adCounter = 0;
                }
            }
        }

        // Each bind makes a new adapter and layout manager, which replace the previous rows
        // wholesale rather than updating them.
        mAdapter = new PlayListAdapter(mActivity, newsModels, onItemClickListener);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Any exception from parsing the link or starting the view intent, such as no installed app
     * handling it, is logged and dropped so that one ad link cannot end the screen.
     */
    private void openLink(String link) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(browserIntent);
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
    }

    //endregion
}
