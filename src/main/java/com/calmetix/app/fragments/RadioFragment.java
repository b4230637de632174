/*
 * Shows the schedule for the type given to newInstance. onCreate reads the type back from the
 * arguments, and onCreateView builds the views and asks NewsManager for that type's program list.
 * A successful response fills a ViewPager whose tabs follow it. Only in radio mode does it hold a
 * RadioManager. Between onStart and onStop it is also registered on EventBus, so the status
 * strings posted by the playback service update the status text and the play button. A tap on that
 * button hands NewsManager's radio URL to RadioManager.playOrPause.
 */
package com.calmetix.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calmetix.app.R;
import com.calmetix.app.adapters.ProgramPagerAdapter;
import com.calmetix.app.data.DataManager;
import com.calmetix.app.interfaces.OnResponseListener;
import com.calmetix.app.models.PlayList;
import com.calmetix.app.radio.player.PlaybackStatus;
import com.calmetix.app.radio.player.RadioManager;
import com.calmetix.app.views.CustomTextTabLayout;
import com.calmetix.app.views.KHTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Program schedule of the radio or the TV, one tab per program list. In "radio" mode a bar above
 * the tabs plays and pauses the live radio.
 */
public class RadioFragment extends Fragment {

    private String TAG = getClass().getSimpleName();

    private Activity mActivity;
    private View rootView;

    private String type = "radio";
    private boolean isRadio;

    private LinearLayout layoutRadio;
    private ImageView btnPlay;
    private KHTextView txtStatus;

    private ViewPager viewPager;
    private CustomTextTabLayout tabLayout;

    private ProgramPagerAdapter adapter;
    private List<PlayList> programList;

    /**
     * Stays null outside radio mode; onStart and onStop touch it only when isRadio is true.
     */
    private RadioManager radioManager;

    /**
     * The type goes into the arguments bundle rather than a field, so onCreate can read it back
     * when the system recreates the fragment.
     */
    public static RadioFragment newInstance(String type) {
        RadioFragment fragment = new RadioFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        // Fixed once here, so initGUI, onStart and onStop all see the same mode; "Radio" in any
        // letter case counts.
        isRadio = type.equalsIgnoreCase("radio");
        if (isRadio) {
            // RadioManager keeps the first context for every bind, so it gets the application's.
            radioManager = RadioManager.with(mActivity.getApplicationContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_radio, container, false);
        initGUI();
        initEvent();
        // The request runs on every onCreateView, so a view rebuilt after leaving the back stack
        // fetches the list again.
        getData();
        return rootView;
    }

    private void initGUI() {
        layoutRadio = rootView.findViewById(R.id.layout_radio);
        btnPlay = rootView.findViewById(R.id.btn_play);
        txtStatus = rootView.findViewById(R.id.txt_status);
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);

        layoutRadio.setVisibility(isRadio ? View.VISIBLE : View.GONE);
    }

    private void initEvent() {
        btnPlay.setOnClickListener(onClickListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private void getData() {
        DataManager.getInstance(mActivity).getNewsManager().getProgramList(onResponseListener, type);
    }

    /**
     * A failed request leaves the pager without an adapter and the tabs empty; nothing here
     * retries it.
     */
    private OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onResponded(boolean success) {
            if (success) {
                bindDataToPager();
            }
        }
    };

    private void bindDataToPager() {
        // Read right after the response: the radio and TV lists share this field.
        programList = DataManager.getInstance(mActivity).getNewsManager().getProgramList();
        // Pages go through the child fragment manager because this fragment itself sits inside a
        // parent pager.
        adapter = new ProgramPagerAdapter(getChildFragmentManager(), programList, type);
        viewPager.setAdapter(adapter);
        // The tab titles come from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps CustomTextTabLayout's own current index in step with the swiped page.
            tabLayout.setCurrent(position);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnPlay) {
                // The URL is read on each tap rather than cached, so it reflects whatever
                // NewsManager holds at that moment.
                radioManager.playOrPause(DataManager.getInstance(mActivity).getNewsManager().getRadioURL());
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (isRadio) {
            // Registering here and unregistering in onStop limits status updates to the time the
            // fragment is started, when its views exist.
            EventBus.getDefault().register(this);
            radioManager.bind();
        }
    }

    @Override
    public void onStop() {
        if (isRadio) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * With EventBus's default thread mode this runs on the thread that posted, so its view updates
     * need that to be the main thread.
     */
    @Subscribe
    public void onEvent(String status) {
        // The same service also plays podcasts; the button follows whatever it plays.
        switch (status) {
            case PlaybackStatus.PLAYING:
                txtStatus.setText("On Air");
                break;
            case PlaybackStatus.LOADING:
                txtStatus.setText("Loading...");
                break;
            case PlaybackStatus.PAUSED:
                txtStatus.setText("Paused");
                break;
            case PlaybackStatus.ERROR:
                txtStatus.setText("No Stream");
                break;
            default:
                txtStatus.setText("Live Radio");
                break;
        }
        // LOADING counts as playing, so the button offers pause while the stream buffers; every
        // other status, unknown ones included, shows play. For example, ERROR gives "No Stream"
        // and the play icon.
        btnPlay.setImageResource(status.equals(PlaybackStatus.PLAYING) || status.equals(PlaybackStatus.LOADING) ? R.drawable.ic_pause : R.drawable.ic_play);
    }
}
