// Stand-in for the TRTC live-video player (native renderer of the machine camera): shows a placeholder frame and answers the player calls.
package app.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bean.GameItem;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

/**
 * Stand-in for the app's TRTC player over Tencent's LiteAV SDK (native, it cannot run on the JVM).
 * It joins no room: play shows the TXCloudVideoView's placeholder and reports success with the
 * frame's size; a command ("start", "end"...) is answered through the callback with a plain bitmap
 * of that frame, as the SDK answers with a screenshot; stop ends it.
 */
public class TrtcPlayer {
    /** Size of the placeholder frame: a portrait camera picture. */
    public static final int FRAME_WIDTH = 360;
    public static final int FRAME_HEIGHT = 640;

    /**
     * onSaveImg and onSaveImage are one callback under two names: override either.
     */
    public static abstract class TrtcPlayerCallback {
        public abstract void onSuccess();

        public void onSaveImg(String action, Bitmap bitmap) {
            onSaveImage(action, bitmap);
        }

        public void onSaveImage(String action, Bitmap bitmap) {
        }
    }

    public final Activity activity;
    public TRTCCloud trtcCloud;
    /** The machine's camera in the room: the stream id, last part of the live url. */
    public String remoteUserId;
    /** The video view; videoLayout is the same view under the name GameActivity uses. */
    public TXCloudVideoView videoView;
    public TXCloudVideoView videoLayout;
    public int videoWidth;
    public int videoHeight;
    public TrtcPlayerCallback callback;
    public String url;
    public boolean playing;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TrtcPlayer(Activity activity) {
        this.activity = activity;
    }

    /** Enters the machine's room and shows its camera in view. */
    public void play(GameItem.Data data, TXCloudVideoView view) {
        videoView = view;
        videoLayout = view;
        view.setBackgroundColor(TXCloudVideoView.PLACEHOLDER_COLOR);
        trtcCloud = new TRTCCloud();
        play(data.getMachine_live_url1(), data);
    }

    public void start(GameItem.Data data, TXCloudVideoView view) {
        play(data, view);
    }

    /** Plays the camera at url; the callback hears onSuccess on the main thread. */
    public void play(String url, GameItem.Data data) {
        this.url = url;
        remoteUserId = url.substring(url.lastIndexOf('/') + 1);
        playing = true;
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

    public void restart(String url, GameItem.Data data) {
        play(url, data);
    }

    public void setRotation(int degrees) {
        videoView.setRotation(degrees);
    }

    /** Sends a command to the room; the picture at that moment comes back through onSaveImg. */
    public void sendCommand(String action) {
        handler.post(() -> {
            if (playing && callback != null) {
                Bitmap frame = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                frame.eraseColor(TXCloudVideoView.PLACEHOLDER_COLOR);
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

    public void stop() {
        playing = false;
    }
}
