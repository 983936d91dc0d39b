/*
 * Shows one line of text that scrolls as a marquee forever. The constructor turns on single-line
 * marquee mode and selects the view, and isFocused always answers true.
 */
package com.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 公告栏：单行跑马灯文字
 */
public class CustomScrollBar extends AppCompatTextView {

    public CustomScrollBar(Context context) {
        this(context, null);
    }

    public CustomScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // The view is selected too, because a marquee only moves on a selected or focused view.
        setSelected(true);
    }

    public void setText(String text) {
        super.setText(text);
    }

    /** 跑马灯需要焦点 */
    @Override
    public boolean isFocused() {
        return true;
    }
}
