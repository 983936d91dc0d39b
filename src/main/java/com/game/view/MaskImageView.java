/*
 * Darkens the image while it is pressed by setting a colour filter in setPressed, and removes the
 * filter on release.
 */
package com.game.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按下时蒙一层灰色的图片按钮
 */
public class MaskImageView extends AppCompatImageView {

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // SRC_ATOP paints the translucent black (alpha 0x66, about 40%) only over the image's
            // opaque pixels, so transparent areas stay clear.
            setColorFilter(Color.parseColor("#66000000"), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
