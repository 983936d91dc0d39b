/*
 * Shows a list as stacked single-line TextViews that slide up one at a time. Each item's text
 * comes from String.valueOf, and a tap reports the item's list position.
 */
package com.gz.goldcoin.widgit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gz.goldcoin.R;

import java.util.List;

/**
 * 中奖跑马灯：每条一行，每 3 秒向上滚动到下一条。条目显示其 toString() 的文字。
 */
public class MarqueeView extends ViewFlipper {

    /**
     * Milliseconds each line stays visible; the 500 ms slide happens within this interval.
     */
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    /** 每条前是否显示喇叭图标 */
    private boolean image = false;
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The incoming line starts one own-height below (Y delta 1) and slides to 0, while the
        // outgoing line moves from 0 to -1, so text scrolls upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    /**
     * 用新列表替换当前条目并开始滚动；只有一条时不滚动
     */
    public void startWithList(List<?> list) {
        // Stopping and clearing first makes repeated calls replace the old lines, not add to them.
        // An empty list leaves the view blank.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // A final copy of the index is needed so each click lambda reports its own row.
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setText(String.valueOf(list.get(i)));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The flag is read here, so setImage only affects lines built by a later
            // startWithList.
            if (image) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ttl_marquee_horn, 0, 0, 0);
                textView.setCompoundDrawablePadding(8);
            }
            textView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, v);
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single line never flips; with two or more lines flipping wraps from the last back to
        // the first.
        if (list.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View textView);
    }
}
