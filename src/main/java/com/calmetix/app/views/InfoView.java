package com.calmetix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calmetix.app.utils.AppUtil;

/**
 * Status panel laid over a screen's content: a spinner with an optional line of text while
 * loading, or a message with an optional button. hide() takes it out of the layout.
 */
public class InfoView extends LinearLayout {

    private ProgressBar progressBar;
    private KHTextView txtInfo;
    private Button btnAction;

    private OnClickListener onActionClickListener;

    public InfoView(Context context) {
        super(context);
        initGUI(context);
        initEvent();
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGUI(context);
        initEvent();
    }

    public InfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGUI(context);
        initEvent();
    }

    /**
     * The children start hidden, so the view shows nothing until one of the show methods is
     * called.
     */
    private void initGUI(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = AppUtil.dpToPx(16);
        setPadding(padding, padding, padding, padding);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        txtInfo = new KHTextView(context);
        txtInfo.setGravity(Gravity.CENTER);
        txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtInfo.setVisibility(GONE);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = AppUtil.dpToPx(8);
        addView(txtInfo, textParams);

        btnAction = new Button(context);
        btnAction.setText("OK");
        btnAction.setVisibility(GONE);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = AppUtil.dpToPx(8);
        addView(btnAction, buttonParams);
    }

    private void initEvent() {
        btnAction.setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onActionClickListener != null) {
                onActionClickListener.onClick(v);
            }
        }
    };

    public void showLoading() {
        showLoading("");
    }

    /**
     * Spinner with text under it, e.g. "Downloaded: 40%". Empty text shows the spinner alone.
     */
    public void showLoading(String message) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        setText(message);
        btnAction.setVisibility(GONE);
        onActionClickListener = null;
    }

    public void showInfo(String message) {
        showInfo(message, null);
    }

    /**
     * Message without the spinner. With a listener a button is shown under it, and a tap on the
     * button calls the listener.
     */
    public void showInfo(String message, OnClickListener onClickListener) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        setText(message);
        onActionClickListener = onClickListener;
        btnAction.setVisibility(onClickListener != null ? VISIBLE : GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void setText(String message) {
        txtInfo.setText(message);
        txtInfo.setVisibility(message == null || message.equalsIgnoreCase("") ? GONE : VISIBLE);
    }
}
