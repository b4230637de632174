/*
 * Settings-style screen with five buttons that each open an activity using an enter/hold
 * animation. It also has a notification switch that mirrors the stored "accept" preference.
 * Turning the switch on or off updates the OneSignal subscription and "accept" tag, then saves the
 * new value. onCreateView must inflate rootView before initGUI runs, and initGUI must set
 * switchNotification before initEvent attaches its listener.
 */
package com.calmetix.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.onesignal.OneSignal;
import com.calmetix.app.R;
import com.calmetix.app.activities.AboutActivity;
import com.calmetix.app.activities.BookmarkActivity;
import com.calmetix.app.activities.CategoryListActivity;
import com.calmetix.app.activities.ContactActivity;
import com.calmetix.app.activities.ProgramListActivity;
import com.calmetix.app.utils.AppSharedPreferences;

public class MoreFragment extends Fragment {

    private String TAG = getClass().getSimpleName();

    private Activity mActivity;
    private View rootView;

    private Switch switchNotification;

    public static MoreFragment newInstance() {
        MoreFragment fragment = new MoreFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle args = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more, container, false);
        initGUI();
        initEvent();
        return rootView;
    }

    private void initGUI() {
        switchNotification = rootView.findViewById(R.id.switch_notification);
        // The checked state is restored here, before initEvent attaches the listener, so showing
        // the saved value does not resend OneSignal calls.
        switchNotification.setChecked(AppSharedPreferences.getConstant(mActivity).getBoolean("accept"));
    }

    private void initEvent() {
        open(R.id.btnBookmark, BookmarkActivity.class);
        open(R.id.btnCategory, CategoryListActivity.class);
        open(R.id.btnTVProgram, ProgramListActivity.class);
        open(R.id.btnAbout, AboutActivity.class);
        open(R.id.btnContact, ContactActivity.class);

        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    OneSignal.setSubscription(true);
                    OneSignal.sendTag("accept", "true");
                } else {
                    OneSignal.setSubscription(false);
                    OneSignal.sendTag("accept", "false");
                }
                AppSharedPreferences.getConstant(mActivity).setBoolean("accept", b);
            }
        });
    }

    /**
     * Binds a click on the given view in rootView to start the given activity. If the id is not in
     * fragment_more, findViewById returns null and this throws.
     */
    private void open(int viewId, final Class<?> screen) {
        rootView.findViewById(viewId).setOnClickListener(v -> {
            mActivity.startActivity(new Intent(mActivity, screen));
            // Called right after startActivity, so the enter and hold animations replace the
            // default transition for this launch.
            mActivity.overridePendingTransition(R.anim.enter, R.anim.hold);
        });
    }
}
