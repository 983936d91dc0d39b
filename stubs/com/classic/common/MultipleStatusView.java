/*
 * Stand-in for MultipleStatusView (com.classic.common:multiple-status-view), which no registry
 * serves. Own code, written from the app's callers: only the members they call.
 */
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose children (from the layout) are the content. The loading, empty, error and
 * no-network states cover them with one text view; tapping it in the error and no-network states
 * runs the retry listener.
 */
public class MultipleStatusView extends FrameLayout {
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;

    private final List<View> contentViews = new ArrayList<>();
    private TextView statusView;
    private OnClickListener onRetryClickListener;
    private int viewStatus = STATUS_CONTENT;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In this stub attrs and defStyleAttr reach only FrameLayout; the library also reads its own
     * attributes here, which can name custom layouts for the loading, empty, error, no-network and
     * content states.
     */
    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        statusView = new TextView(getContext());
        statusView.setGravity(Gravity.CENTER);
        statusView.setVisibility(GONE);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        onRetryClickListener = listener;
    }

    public void showContent() {
        viewStatus = STATUS_CONTENT;
        statusView.setVisibility(GONE);
        for (View v : contentViews) {
            v.setVisibility(VISIBLE);
        }
    }

    public void showLoading() {
        showStatus(STATUS_LOADING, "加载中...", false);
    }

    public void showEmpty() {
        showStatus(STATUS_EMPTY, "暂无数据", false);
    }

    public void showError() {
        showStatus(STATUS_ERROR, "加载失败，点击重试", true);
    }

    public void showNoNetwork() {
        showStatus(STATUS_NO_NETWORK, "网络异常，点击重试", true);
    }

    /**
     * Each state here is the same centred TextView with fixed text, whereas the library inflates a
     * separate layout for each state.
     */
    private void showStatus(int status, String text, boolean retry) {
        viewStatus = status;
        for (View v : contentViews) {
            v.setVisibility(GONE);
        }
        statusView.setText(text);
        statusView.setOnClickListener(retry ? onRetryClickListener : null);
        statusView.setClickable(retry);
        statusView.setVisibility(VISIBLE);
    }
}
