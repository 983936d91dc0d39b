// Stand-in for the RTMP live-video player (native renderer of the machine camera): shows a placeholder frame and answers the player calls.
package app.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.hbstream.RtmpPlayerSdk;

/**
 * Stand-in for the app's RTMP player over the hbstream native SDK (it cannot run on the JVM). It
 * plays no stream: play shows a plain placeholder frame in the TextureView and reports success with
 * the frame's size; a command ("start", "end", "fixmachine"...) is answered through the callback
 * with a plain bitmap of that frame, as the SDK answers with a screenshot; stop and release end it.
 */
public class RtmpPlayer {
    /** Size of the placeholder frame: a portrait camera picture. */
    public static final int FRAME_WIDTH = 360;
    public static final int FRAME_HEIGHT = 640;
    public static final int FRAME_COLOR = 0xFF37474F;

    /**
     * onSaveImg and onSaveImage are one callback under two names: override either.
     */
    public static abstract class RtmpPlayerCallback {
        public abstract void onSuccess();

        public abstract void onError();

        public void onSaveImg(String action, Bitmap bitmap) {
            onSaveImage(action, bitmap);
        }

        public void onSaveImage(String action, Bitmap bitmap) {
        }
    }

    public final Activity activity;
    public RtmpPlayerSdk sdk;
    public TextureView textureView;
    public RtmpPlayerCallback callback;
    public String url;
    public boolean playing;

    private int videoWidth;
    private int videoHeight;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RtmpPlayer(Activity activity) {
        this.activity = activity;
    }

    /** Starts the stream; the callback, set right after, hears onSuccess on the main thread. */
    public void play(String url, TextureView view) {
        this.url = url;
        this.textureView = view;
        sdk = new RtmpPlayerSdk();
        playing = true;
        showPlaceholder();
        handler.post(() -> {
            if (playing) {
                videoWidth = FRAME_WIDTH;
                videoHeight = FRAME_HEIGHT;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Sends a command to the stream; the picture at that moment comes back through onSaveImg. */
    public void sendCommand(String action) {
        handler.post(() -> {
            if (playing && callback != null) {
                Bitmap frame = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                frame.eraseColor(FRAME_COLOR);
                callback.onSaveImg(action, frame);
            }
        });
    }

    public void sendMessage(String action) {
        sendCommand(action);
    }

    public void send(String action) {
        sendCommand(action);
    }

    public void play(String action) {
        sendCommand(action);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        sdk = null;
    }

    private void showPlaceholder() {
        if (textureView.isAvailable()) {
            paint();
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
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
        });
    }

    private void paint() {
        Canvas canvas = textureView.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(FRAME_COLOR);
            textureView.unlockCanvasAndPost(canvas);
        }
    }
}
