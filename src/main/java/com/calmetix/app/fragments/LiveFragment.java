/*
 * Shows the fragment_live layout and does nothing more. newInstance places the category string in
 * the arguments bundle, onCreate fetches that bundle, and both init hooks called from onCreateView
 * are empty.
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

import com.calmetix.app.R;

public class LiveFragment extends Fragment {

    private String TAG = getClass().getSimpleName();

    private Activity mActivity;
    private View rootView;

    /**
     * Passing the value through setArguments instead of a constructor keeps it when the system
     * recreates the fragment.
     */
    public static LiveFragment newInstance(String category) {
        LiveFragment fragment = new LiveFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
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
        rootView = inflater.inflate(R.layout.fragment_live, container, false);
        initGUI();
        initEvent();
        return rootView;
    }

    private void initGUI() {

    }

    private void initEvent() {}
}
