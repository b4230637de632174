/*
 * Shows a paged list of news items, with scrolling ads mixed in after every three news entries,
 * and for one category also plays a live HLS stream above the list. onCreateView builds the view,
 * then either binds data the shared news manager already holds or requests the first page. On
 * success the response listener calls bindDataToList, which rebuilds or extends itemList and
 * advances page. Scrolling near the end and swipe-to-refresh both go through getData, guarded by
 * isLoading and isNoMoreData. The ExoPlayer instance is built by initPlayer, rebuilt after errors
 * through a delayed retry, muted on pause and released in onDestroy.
 */
package com.calmetix.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.calmetix.app.R;
import com.calmetix.app.activities.NewsDetailActivity;
import com.calmetix.app.activities.PDFViewerActivity;
import com.calmetix.app.activities.TVActivity;
import com.calmetix.app.adapters.NewsListAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnItemClickListener;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.Ads;
import com.calmetix.app.models.Item;
import com.calmetix.app.models.News;
import com.calmetix.app.utils.AppSharedPreferences;
import com.calmetix.app.utils.AppUtil;
import com.calmetix.app.views.InfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsListFragment extends Fragment {
    private String TAG = getClass().getSimpleName();

    private Activity mActivity;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private InfoView infoView;
    private NewsListAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Category from the arguments; it stays 0 when none were given. The value 100 switches to the
     * latest-news request, the live player and the new-item sound.
     */
    private int mCat = 0;

    /**
     * A response with exactly limit items is taken to mean another page may follow; any other size
     * ends paging.
     */
    private int limit = 10;
    /**
     * Next page to request. bindDataToList increments it after each successful bind, so getData
     * asks for the page after the last one shown.
     */
    private int page = 1;

    /**
     * Starts true so the scroll listener cannot request more before the first response arrives.
     */
    private boolean isLoading = true;
    private boolean isNoMoreData = false;

    private List<News> newsList = new ArrayList<>();
    /**
     * What the adapter shows: news, interleaved Ads, and a trailing null when more pages may
     * follow.
     */
    private List<Item> itemList = new ArrayList<>();
    private List<Ads> adsList = new ArrayList<>();

    /**
     * Position in adsList of the next ad to insert; it wraps to 0 when past the end and carries
     * over between pages.
     */
    private int adIndex = 0;
    /**
     * News items added since the last ad; an ad is inserted when it reaches 3.
     */
    private int adCounter = 0;

    /**
     * Plays the short new-item sound; onCompletionListener clears it once that sound ends.
     */
    private MediaPlayer mMediaPlayer;

    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;

    private ImageView btnFullScreen, btnMute;
    private FrameLayout playerHolder;

    /**
     * Puts the category in the arguments bundle, which onCreate reads back, so the category is
     * still there when the system recreates the fragment.
     */
    public static NewsListFragment newInstance(int category){
        NewsListFragment fragment = new NewsListFragment();

        Bundle args = new Bundle();
        args.putInt("category", category);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();

        if (getArguments() != null){
            mCat = getArguments().getInt("category");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_list, container, false);

        initGUI();
        initEvent();

        // A new view has no list yet, so it binds from page 1.
        page = 1;

        // For category 100 nothing is requested here. The list is bound from what the news manager
        // already holds, so isLoading is cleared first to let paging start, and the player starts
        // only when the manager has a non-empty TV url.
        if (mCat == 100){
            isLoading = false;
            bindDataToList();
            if (!DataManager.getInstance(mActivity).getNewsManager().getTvUrl().equalsIgnoreCase("")){
                url = DataManager.getInstance(mActivity).getNewsManager().getTvUrl();
                initPlayer(url);
            }
            else{
                hidePlayer();
            }
        }
        else{
            hidePlayer();
            getData(true);
        }


        return rootView;
    }

    private void initGUI() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        infoView = rootView.findViewById(R.id.infoView);

        playerView = rootView.findViewById(R.id.player_view);
        btnFullScreen = rootView.findViewById(R.id.btn_fullscreen);
        btnMute = rootView.findViewById(R.id.btn_mute);
        playerHolder = rootView.findViewById(R.id.player_holder);

        // Ads are shuffled so each view shows them in a new order; a null result becomes an empty
        // list, which turns off ad insertion.
        adsList = DataManager.getInstance(mActivity).getNewsManager().getScrollingAds();
        if (adsList != null) {
            Collections.shuffle(adsList);
        } else {
            adsList = new ArrayList<>();
        }

        int videoWidth = 1280;
        int videoHeight = 720;

        // Gives the holder a 16:9 height from the screen width. Example: a width of 1080 gives
        // 1080 * 720 / 1280 = 607 after integer division.
        int playerHeight = (AppUtil.getWidth(mActivity) * videoHeight) / videoWidth;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        playerHolder.setLayoutParams(params);
        playerHolder.requestLayout();
    }

    private void initEvent() {
        refreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView.addOnScrollListener(onScrollListener);
        btnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the current stream url full screen in TVActivity; an empty url does
                // nothing.
                if (!url.equalsIgnoreCase("")) {
                    Intent intent = new Intent(mActivity, TVActivity.class);
                    intent.putExtra("data", url);
                    mActivity.startActivity(intent);
                }
            }
        });

        btnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Toggles between volume 0 and 1 on whatever player the view holds. A view
                    // with no player throws here, and the empty catch swallows it, so the button
                    // then does nothing.
                    if (((SimpleExoPlayer) playerView.getPlayer()).getVolume() > 0) {
                        ((SimpleExoPlayer) playerView.getPlayer()).setVolume(0);
                        btnMute.setImageResource(R.drawable.ic_volume_off);
                    } else {
                        ((SimpleExoPlayer) playerView.getPlayer()).setVolume(1);
                        btnMute.setImageResource(R.drawable.ic_volume);
                    }
                    // The stored volume is what initPlayer applies to the next player it builds.
                    AppSharedPreferences.getConstant(mActivity).setFloat("VOLUME", ((SimpleExoPlayer) playerView.getPlayer()).getVolume());
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * showLoading covers the first load; paging and refresh pass false and hide the info view
     * instead. Category 100 requests the latest items by page; other categories request by
     * category and page.
     */
    private void getData(boolean showLoading){
        if (showLoading){
            infoView.showLoading();
        }
        else{
            infoView.hide();
        }

        // Set here as well as by callers, so every request blocks the scroll listener until
        // onResponded clears it.
        isLoading = true;

        if (mCat == 100){
            DataManager.getInstance(mActivity).getNewsManager().getLatest(onResponseListener, page, "true");
        }
        else {
            DataManager.getInstance(mActivity).getNewsManager().getNews(onResponseListener, mCat, page);
        }
    }

    //Refresh
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh during a running request is dropped and its spinner stopped, so a second
            // request never starts on top of the first.
            if (isLoading) {
                refreshLayout.setRefreshing(false);
                return;
            }

            // Resetting page, ad position and the end flag makes the next bind take the page-1
            // path and rebuild the list from scratch.
            page = 1;
            adIndex = 0;
            adCounter = 0;
            isNoMoreData = false;

            isLoading = true;

            getData(false);
        }
    };

    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {
            // The loading flag, spinner and info view are cleared for every response, success or
            // failure, so paging and refresh are unblocked either way.
            isLoading = false;
            refreshLayout.setRefreshing(false);
            infoView.hide();

            if (success) {
                bindDataToList();
            } else {
                // A failure on page 1 with nothing shown says there is no data. A failure on a
                // later page is taken as the end of the data and stops further paging.
                if (page == 1) {
                    if (newsList == null || newsList.size() == 0) {
                        infoView.showInfo("\u1798\u17b7\u1793\u1798\u17b6\u1793\u1791\u17b7\u1793\u17d2\u1793\u17d0\u1799\u179f\u1798\u17d2\u179a\u17b6\u1794\u17cb\u1794\u1784\u17d2\u17a0\u17b6\u1789\u1791\u17c1");
                    }
                } else {
                    isNoMoreData = true;
                }
            }
        }
    };

    //Sound Completed
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            try {
                // The player whose sound ended is released, and the field is cleared if it still
                // holds it, so onDestroy releases only a sound still playing.
                mediaPlayer.release();
                if (mMediaPlayer == mediaPlayer) mMediaPlayer = null;
            } catch (Exception e) {
                AppUtil.showLog(TAG, e.toString());
            }
        }
    };

    //Item Clicked
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClicked(Object obj, Object type) {

            // Ads open their link in a browser; anything else in the list is treated as News.
            if (obj instanceof Ads) {
                Ads ads = (Ads) obj;

                openLink(ads.getLink());

            } else {
                News news = (News) obj;

                // News with a PDF goes to the PDF viewer. Otherwise, empty short content or any
                // category other than 57 opens the detail screen with request code 1, and category
                // 57 with short content opens the PDF viewer.
                if (!news.getPdf().equalsIgnoreCase("")) {
                    Intent intent = new Intent(mActivity, PDFViewerActivity.class);
                    intent.putExtra("data", news);
                    mActivity.startActivity(intent);
                } else {
                    if (news.getShort_content().equalsIgnoreCase("")) {
                        Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                        intent.putExtra("is_pushed", false);
                        intent.putExtra("id", news);
                        intent.putExtra("type", "news");
                        mActivity.startActivityForResult(intent, 1);
                        mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                    } else if (news.getCat_id() == 57){
                        Intent intent = new Intent(mActivity, PDFViewerActivity.class);
                        intent.putExtra("data", news);
                        mActivity.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                        intent.putExtra("is_pushed", false);
                        intent.putExtra("id", news);
                        intent.putExtra("type", "news");
                        mActivity.startActivityForResult(intent, 1);
                        mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
                    }
                }
            }
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!refreshLayout.isRefreshing()) {
                // Loads the next page once first visible position plus visible child count
                // reaches itemCount - 5. Example: 14 items, first visible 3, 6 children: 3 + 6 >=
                // 9. Loading is also skipped while refreshing, while a request is running, after
                // the last page, or when offline.
                if (layoutManager.findFirstVisibleItemPosition() + recyclerView.getChildCount() >= (layoutManager.getItemCount() - 5)) {
                    if (itemList.size() != 0 && !isNoMoreData) {
                        if (!isLoading) {
                            if (AppUtil.isConnected(mActivity)) {
                                isLoading = true;
                                Log.d(TAG, "Loading more data.");
                                getData(false);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Each call creates a new MediaPlayer for the raw resource. If creation or start fails, the
     * exception is logged and no sound plays.
     */
    private void playSound(int resource){
        try{
            mMediaPlayer = MediaPlayer.create(mActivity, resource);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setLooping(false);

            mMediaPlayer.start();
        }
        catch (Exception e){
            AppUtil.showLog(TAG, e.toString());
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending retry stops a delayed initPlayer from running after the fragment is
        // gone; both players are then released.
        handler.removeCallbacks(retry);
        if (player != null) player.release();
        // mMediaPlayer is null once its sound has finished; the resulting exception is caught and
        // logged.
        try{
            mMediaPlayer.release();
        }
        catch (Exception e){
            AppUtil.showLog(TAG, e.toString());
        }
        super.onDestroy();
    }

    private void bindDataToList() {
        // Page 1 rebuilds itemList, the adapter and the layout manager; later pages append to the
        // existing list and notify the adapter.
        if (page == 1) {
            itemList = new ArrayList<>();

            adsList = DataManager.getInstance(mActivity).getNewsManager().getScrollingAds();
            if (adsList != null) {
                Collections.shuffle(adsList);
            } else {
                adsList = new ArrayList<>();
            }

            newsList = DataManager.getInstance(mActivity).getNewsManager().getNewsList();

            // In category 100 the sound plays only when the top item's ID differs from the stored
            // one. Example: stored "a" and new top "b" plays the sound and stores "b"; the next
            // bind with top "b" stays silent.
            if (mCat == 100) {
                if (newsList.size() > 0) {
                    String cur_id = AppSharedPreferences.getConstant(mActivity).getString("CURRENT_ID");
                    if (!newsList.get(0).getID().equalsIgnoreCase(cur_id)) {
                        playSound(R.raw.scroll);
                    }
                    AppSharedPreferences.getConstant(mActivity).setString("CURRENT_ID", newsList.get(0).getID());
                }
            }

            // Trace with 10 news and 2 ads, starting at adCounter 0: news 1 to 3 raise the counter
            // to 3, so ad 0 goes before news 4, ad 1 before news 7, and ad 0 again, after
            // wrapping, before news 10. That gives 13 entries, plus the null marker because 10
            // equals limit.
            for (int x = 0; x < newsList.size(); x++) {
                if (adsList.size() > 0) {
                    if (adIndex > (adsList.size() - 1)) {
                        adIndex = 0;
                    }

                    if (adCounter == 3) {
                        itemList.add(adsList.get(adIndex));

                        adIndex++;
                        adCounter = 0;
                    }

                    adCounter++;
                }

                itemList.add(newsList.get(x));
            }

            // A short page sets isNoMoreData, which stops the scroll listener; a full page adds a
            // null placeholder that the next append removes.
            if (newsList.size() == this.limit) {
                itemList.add(null);
            } else {
                isNoMoreData = true;
            }

            // layoutManager is replaced here too, and the scroll listener reads positions from
            // this field.
            adapter = new NewsListAdapter(mActivity, itemList, onItemClickListener);
            layoutManager = new LinearLayoutManager(mActivity);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(onScrollListener);
            recyclerView.setAdapter(adapter);
        } else {
            // Drops the null placeholder left by the previous full page before appending, so it
            // never ends up in the middle of the list.
            itemList.removeAll(Collections.singleton(null));

            newsList = DataManager.getInstance(mActivity).getNewsManager().getNewsList();

            // The ads are reshuffled for each page, but adIndex and adCounter carry on, so the
            // spacing of three news per ad continues across page boundaries.
            if (adsList != null) {
                Collections.shuffle(adsList);
            } else {
                adsList = new ArrayList<>();
            }

            for (int x = 0; x < newsList.size(); x++) {
                if (adsList.size() > 0) {
                    if (adIndex > (adsList.size() - 1)) {
                        adIndex = 0;
                    }

                    if (adCounter == 3) {
                        itemList.add(adsList.get(adIndex));

                        adIndex++;
                        adCounter = 0;
                    }

                    adCounter++;
                }

                itemList.add(newsList.get(x));
            }

            if (newsList.size() == this.limit) {
                itemList.add(null);
            } else {
                isNoMoreData = true;
            }

            adapter.notifyDataSetChanged();
        }

        // Advances only after a successful bind; a failed response leaves page unchanged.
        page++;
    }

    private void openLink(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
    }

    /**
     * Category 100 asks the manager for category 56, page 1, and onLive takes the stream url from
     * its first item; other categories just hide the player.
     */
    public void checkLive(){
        if (mCat == 100){
          DataManager.getInstance(mActivity).getNewsManager().getNews(onLive, 56, 1);
        }
        else{
            hidePlayer();
        }
    }

    /**
     * Current stream url, shared by the full-screen button, the retry runnable and initPlayer.
     */
    private String url;
    private Handler handler = new Handler();
    /**
     * Posted by onPlayerError and removed in onDestroy; it rebuilds the player for whatever url
     * holds when it runs.
     */
    private Runnable retry = new Runnable() {
        @Override
        public void run() {
            initPlayer(url);
        }
    };
    /**
     * Reads the result from the same getNewsList() that bindDataToList uses, and takes the first
     * item's short content as the HLS url. An empty list, a null first item or a failed request
     * hides the player.
     */
    private OnResponseListener onLive = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {
            if (success){
                List<News> list = DataManager.getInstance(mActivity).getNewsManager().getNewsList();
                if (list.size() > 0){
                    News live = list.get(0);
                    if (live != null){
                        url = live.getShort_content();

                        initPlayer(url);
                    }
                    else{
                        hidePlayer();
                    }
                }
                else{
                    hidePlayer();
                }
            }
            else{
                hidePlayer();
            }
        }
    };

    /**
     * Hides the holder and stops playback if the view has a player. A view with no player throws
     * inside the try, and only the log is written.
     */
    private void hidePlayer(){
        playerHolder.setVisibility(View.GONE);
        try{
            if(playerView != null){
                playerView.getPlayer().setPlayWhenReady(false);
            }
        }
        catch (Exception e){
            AppUtil.showLog(TAG, e.toString());
        }
    }

    /**
     * Each call builds a fresh bandwidth meter, adaptive track selector and HLS source. It
     * releases any earlier player, then plays the new one with the stored volume and no on-screen
     * controls.
     */
    private void initPlayer(String url){
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(mActivity, "RCAF"));
        HlsMediaSource videoSource = new HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(Uri.parse(url));

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // The player this one replaces stops and frees its stream.
        if (player != null) player.release();
        player = ExoPlayerFactory.newSimpleInstance(mActivity, trackSelector);

        player.setPlayWhenReady(true);
        player.prepare(videoSource);

        player.setVolume(AppSharedPreferences.getConstant(mActivity).getFloat("VOLUME"));
        playerView.setPlayer(player);

        playerView.setUseController(false);

        // The icon shows the volume-on state only for exactly 1; any other stored value, including
        // 0, shows the muted icon.
        if (AppSharedPreferences.getConstant(mActivity).getFloat("VOLUME") == 1){
            btnMute.setImageResource(R.drawable.ic_volume);
        }
        else{
            btnMute.setImageResource(R.drawable.ic_volume_off);
        }

        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                super.onTimelineChanged(timeline, manifest, reason);
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                super.onTracksChanged(trackGroups, trackSelections);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                super.onLoadingChanged(isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);

                // The screen is kept on only while the stream is ready to play; buffering, ended
                // and idle states let it turn off.
                if (playbackState == Player.STATE_READY){
                    playerView.setVisibility(View.VISIBLE);
                    playerView.setKeepScreenOn(true);
                }
                else{
                    playerView.setKeepScreenOn(false);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                super.onPlayerError(error);

                // A playback error builds a new player and source for the same url five seconds
                // later.
                handler.postDelayed(retry, 5000);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                super.onPositionDiscontinuity(reason);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onSeekProcessed() {
                super.onSeekProcessed();
            }
        });
    }

    /**
     * Mutes rather than pauses: playback goes on silently, and storing 0 makes the next initPlayer
     * start muted too.
     */
    public void pauseTV(){
        try {
            if (((SimpleExoPlayer) playerView.getPlayer()).getVolume() > 0) {
                ((SimpleExoPlayer) playerView.getPlayer()).setVolume(0);
                btnMute.setImageResource(R.drawable.ic_volume_off);
                AppSharedPreferences.getConstant(mActivity).setFloat("VOLUME", 0);
            }
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }
    }

    /**
     * Runs the same mute as pauseTV whenever the fragment pauses, so leaving the screen silences
     * the stream while it keeps playing.
     */
    @Override
    public void onPause() {
        try {
            if (((SimpleExoPlayer) playerView.getPlayer()).getVolume() > 0) {
                ((SimpleExoPlayer) playerView.getPlayer()).setVolume(0);
                btnMute.setImageResource(R.drawable.ic_volume_off);
                AppSharedPreferences.getConstant(mActivity).setFloat("VOLUME", 0);
            }
        } catch (Exception e) {
            AppUtil.showLog(TAG, e.toString());
        }

        super.onPause();
    }
}
