// Stand-in for LiteAV's TXCloudVideoView (native video view): a plain placeholder view.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for LiteAV's TXCloudVideoView (TRTC's native video renderer, which cannot run on the
 * JVM): a plain frame, clear until a player plays into it; then a solid colour is the placeholder
 * for the machine's camera picture.
 */
public class TXCloudVideoView extends FrameLayout {
    public static final int PLACEHOLDER_COLOR = 0xFF37474F;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
