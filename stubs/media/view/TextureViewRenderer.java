// Stand-in for the WebRTC texture-view renderer (native): draws a placeholder frame.
package media.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.RendererCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LEB WebRTC SDK's TextureViewRenderer, a TextureView that WebRTC's native
 * EglRenderer draws into (it cannot run on the JVM). When the stream connects it shows one plain
 * placeholder frame, reports it as the first frame with its size, and gives it to frame listeners
 * as a bitmap.
 */
public class TextureViewRenderer extends TextureView implements TextureView.SurfaceTextureListener {
    /** Size of the placeholder frame: a portrait camera picture. */
    public static final int FRAME_WIDTH = 360;
    public static final int FRAME_HEIGHT = 640;
    public static final int FRAME_COLOR = 0xFF37474F;

    private RendererCommon.RendererEvents rendererEvents;
    private final List<EglRenderer.FrameListener> frameListeners = new ArrayList<>();
    private final List<Float> frameScales = new ArrayList<>();
    private boolean frameShown;
    private boolean paused;

    public TextureViewRenderer(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        rendererEvents = events;
    }

    /** The placeholder fills the view whatever the scaling. */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    /** The placeholder fills the view whatever the scale type. */
    public void setScaleType(EglRenderer.ScaleType scaleType) {
    }

    public void pauseVideo() {
        paused = true;
    }

    /** 0 pauses rendering; any other rate (Float.POSITIVE_INFINITY: no reduction) renders. */
    public void setFpsReduction(float fps) {
        paused = fps == 0f;
    }

    public void clearImage() {
        frameShown = false;
        paint();
    }

    public void release() {
        rendererEvents = null;
        frameListeners.clear();
        frameScales.clear();
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        frameListeners.add(listener);
        frameScales.add(scale);
        if (frameShown && !paused) {
            deliverFrame();
        }
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        int index = frameListeners.indexOf(listener);
        if (index >= 0) {
            frameListeners.remove(index);
            frameScales.remove(index);
        }
    }

    /**
     * Called on the UI thread by the stand-in client once the stream is connected: shows the
     * placeholder frame as the stream's first frame.
     */
    public void renderFrame() {
        if (rendererEvents == null) {
            return;
        }
        boolean first = !frameShown;
        frameShown = true;
        paint();
        if (first) {
            rendererEvents.onFirstFrameRendered();
            rendererEvents.onFrameResolutionChanged(FRAME_WIDTH, FRAME_HEIGHT, 0);
        }
        if (!paused) {
            deliverFrame();
        }
    }

    private void deliverFrame() {
        for (int i = 0; i < frameListeners.size(); i++) {
            float scale = frameScales.get(i);
            Bitmap frame = Bitmap.createBitmap(Math.max(1, Math.round(FRAME_WIDTH * scale)),
                    Math.max(1, Math.round(FRAME_HEIGHT * scale)), Bitmap.Config.ARGB_8888);
            frame.eraseColor(FRAME_COLOR);
            frameListeners.get(i).onFrame(frame);
        }
    }

    private void paint() {
        if (!isAvailable()) {
            return;
        }
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(frameShown ? FRAME_COLOR : Color.BLACK);
            unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        paint();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        paint();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
