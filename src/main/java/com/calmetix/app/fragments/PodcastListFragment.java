/*
 * Lists podcast playlists from the news manager and mixes scrolling voice ads into the rows.
 * onCreateView wires the views and calls getData. The response reaches onResponseListener, whose
 * success path makes bindDataToList rebuild every row and a new adapter from the manager's stored
 * podcast list. A click pauses the radio when the host is MainActivity, then opens either the ad's
 * link or PodcastActivity for the chosen playlist. adIndex and adCounter are fields, so ad
 * placement continues from the previous bind.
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
import com.calmetix.app.activities.MainActivity;
import com.calmetix.app.activities.PodcastActivity;
import com.calmetix.app.adapters.PodcastListAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.Item;
import com.calmetix.app.models.PlayList;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.views.InfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PodcastListFragment extends Fragment {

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
    private PodcastListAdapter mAdapter;
    private InfoView infoView;

    //*** Ads List ***//
    private List<Ads> adsList;
    /**
     * Index of the next voice ad to insert. It wraps to 0 once it passes the end of adsList.
     */
    private int adIndex = 0;
    /**
     * Counts playlists since the last ad. An ad is inserted before the next playlist once this
     * reaches 2.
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
            // A failure keeps the rows already shown and shows no message.
            if (success){
                bindDataToList();
            }
        }
    };
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClicked(Object position, Object item) {
            // Runs before either branch, so tapping an ad also pauses the radio.
            if(mActivity instanceof MainActivity){
                ((MainActivity) mActivity).pauseRadio();
            }
            // position is the adapter position within newsModels, which mixes PlayList and Ads rows.
            int pos = (int) position;
            if(newsModels.get(pos) instanceof Ads){
                Ads ads = (Ads) newsModels.get(pos);
                openLink(ads.getLink());
            }else {
                PlayList playList = (PlayList) newsModels.get(pos);
                Intent intent = new Intent(mActivity, PodcastActivity.class);
                // The whole PlayList is sent as the "data" extra. Plain startActivity is used, so
                // no result comes back.
                intent.putExtra("data", playList);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
            }

        }
    };

    public PodcastListFragment() {
        // Required empty public constructor
    }

    public static PodcastListFragment newInstance() {
        PodcastListFragment fragment = new PodcastListFragment();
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
        rootView =  inflater.inflate(R.layout.fragment_podcast_list, container, false);
        initGUI();
        initEvent();
        getData(true);
        return rootView;
    }

    //region *** Init ***//

    private void initGUI()
    {
        // adsList is fetched again in every bind, so this first value only lasts until data
        // arrives.
        adsList = DataManager.getInstance(mActivity).getNewsManager().getScrollingVoiceAds();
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
        // Returns at once. The result is read back in bindDataToList through getPodcastList().
        DataManager.getInstance(mActivity).getNewsManager().getPodcastList(onResponseListener);
    }

    private void bindDataToList(){
        newsModels = new ArrayList<>();
        List<PlayList> playLists = DataManager.getInstance(mActivity).getNewsManager().getPodcastList();
        //Ads
        adsList = DataManager.getInstance(mActivity).getNewsManager().getScrollingVoiceAds();
        if(adsList != null){
            // Shuffles, in place, the list the manager returned, giving a different ad order on
            // each bind.
            Collections.shuffle(adsList);
        }else {
            adsList = new ArrayList<>();
        }

        // Each ad is inserted before the playlist that follows it, so the list never ends on an
        // ad. Example with fresh counters, playlists P1 to P5 and ads A and B: P1, P2, A, P3, P4,
        // B, P5. A seventh playlist would get A again after adIndex wraps from 2 to 0.
        for (int i = 0; i < playLists.size(); i++) {
            if(adsList.size() > 0) {
                // Checked before each use, so a shorter ad list on a later bind cannot leave
                // adIndex out of range.
                if(adIndex > adsList.size() - 1){
                    adIndex = 0;
                }
                if (adCounter == 2) {
                    newsModels.add(adsList.get(adIndex));
                    adIndex ++;
                    adCounter = 0;
                }
                // Counted only while ads exist, so with no ads the counter stays where the last
                // bind left it.
                adCounter ++;
            }
            newsModels.add(playLists.get(i));
        }

        // A new adapter and layout manager on each bind replace the previous rows wholesale.
        mAdapter = new PodcastListAdapter(mActivity, newsModels, onItemClickListener);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Any exception from parsing the link or starting the view intent, such as no installed app
     * handling it, is logged and dropped instead of ending the screen.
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
