/*
 * A frame layout that hides its content behind one state view holding a progress spinner, a
 * message and a retry button. On the first call to stateView, normally from onFinishInflate, the
 * children present at that moment become the content, and the state view is added after them.
 * showLoading, showEmpty and showError show that view with different parts visible and hide the
 * content; showContent reverses this.
 */
package com.pelrovia.tukhaidang.sdk.core.element.loading_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrovia.tukhaidang.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps its content (the children given in the layout) and shows instead of it a loading, empty
 * or error state; the error state offers a retry.
 */
public class LoadingLayout extends FrameLayout {

    /**
     * Holds only the children present at the first stateView call; views added later are never
     * hidden or shown by the state methods.
     */
    private final List<View> mContent = new ArrayList<>();
    private View mStateView;
    private View mProgress;
    private TextView mMsg;
    private View mRetry;
    private String mErrorText;
    private View.OnClickListener mRetryListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Takes the snapshot of the inflated children before any are added in code.
        stateView();
    }

    /**
     * Lazy: for a layout created in code, the content snapshot is taken on the first show call
     * instead.
     */
    private View stateView() {
        if (mStateView == null) {
            for (int i = 0; i < getChildCount(); i++) mContent.add(getChildAt(i));
            mStateView = LayoutInflater.from(getContext()).inflate(R.layout.tuh_dang_coreb_state_view, this, false);
            mProgress = mStateView.findViewById(R.id.tuh_dang_coreb_state_progress);
            mMsg = mStateView.findViewById(R.id.tuh_dang_coreb_state_msg);
            mRetry = mStateView.findViewById(R.id.tuh_dang_coreb_state_retry);
            // Calls through the field, so a listener set after inflation is used, and a null one
            // does nothing.
            mRetry.setOnClickListener(v -> {
                if (mRetryListener != null) mRetryListener.onClick(v);
            });
            mStateView.setVisibility(GONE);
            addView(mStateView);
        }
        return mStateView;
    }

    private void showState(boolean loading, String msg, boolean retry) {
        stateView().setVisibility(VISIBLE);
        // Keeps the state view drawn above the content.
        mStateView.bringToFront();
        for (View v : mContent) v.setVisibility(GONE);
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        // A null message hides the message line; showLoading passes null.
        mMsg.setVisibility(msg == null ? GONE : VISIBLE);
        mMsg.setText(msg);
        mRetry.setVisibility(retry ? VISIBLE : GONE);
    }

    public void showLoading() {
        showState(true, null, false);
    }

    public void showContent() {
        stateView().setVisibility(GONE);
        // Content views are made visible again whatever state hid them.
        for (View v : mContent) v.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        showState(false, getContext().getString(R.string.tuh_dang_coreb_empty), false);
    }

    public void showError() {
        // A null or empty error text falls back to the default string.
        String text = mErrorText == null || mErrorText.isEmpty()
                ? getContext().getString(R.string.tuh_dang_coreb_error) : mErrorText;
        showState(false, text, true);
    }

    /** Message of the error state; empty or null shows the default one. */
    public void setErrorText(String text) {
        mErrorText = text;
    }

    public String getErrorText() {
        return mErrorText;
    }

    public void setRetryListener(View.OnClickListener listener) {
        mRetryListener = listener;
    }

    /** Without background the state view lets what is behind this layout show through. */
    protected void setStateBackground(boolean hasBackground) {
        if (hasBackground) stateView().setBackgroundResource(R.color.tuh_dang_coreb_state_bg);
        else stateView().setBackground(null);
    }
}
