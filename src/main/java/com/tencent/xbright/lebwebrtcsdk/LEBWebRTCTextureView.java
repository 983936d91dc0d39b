/*
 * Shows a remote WebRTC stream in a TextureView and passes render events to a LEBWebRTCEvents
 * observer. initilize must run before anything else: it creates the EGL base, stores the
 * parameters and observer, and binds the renderer callbacks. startPlay creates the StatsHost
 * client and a one-thread scheduler when they are absent, starts the client and schedules a
 * connect-failure check; calling it again while started resumes the paused peer. The atomic
 * mStarted flag gates start and stop, and the audio and SDP calls use the live peer when started.
 * release does its work only after stopPlay.
 */
package com.tencent.xbright.lebwebrtcsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;

import media.view.TextureViewRenderer;

import app.rtc.stats.PeerConnectionWrapper;
import app.rtc.stats.StatsHost;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.MediaStreamTrack;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;

import media.egl.EglBaseProvider;

public class LEBWebRTCTextureView extends TextureViewRenderer implements LEBWebRTCView {
    public static final String TAG = "LEBWebRTCTextureView";

    /**
     * Created in initilize and shared with the renderer surface and the StatsHost client, so both
     * use the same EGL context.
     */
    public EglBase mEglBase;

    /**
     * Null until the first startPlay and set back to null by stopPlay, so a later start builds a
     * new client.
     */
    public StatsHost mLEBWebRTCClient;

    public LEBWebRTCParameters mLEBWebRTCParameters;

    public LEBWebRTCEvents mLEBWebrtcEventObserver;

    public ScheduledExecutorService mPeriodExecutorService;

    /**
     * Wall-clock time of the last fresh start; the first-frame delay is measured from this value.
     */
    public long mStartTimestampInMs = 0;
    public long mFirstFrameRenderDelay = 0;
    public boolean mFirstFrameRendered = false;
    /**
     * Atomic so that compareAndSet lets only one of several start or stop calls do the transition
     * work.
     */
    public AtomicBoolean mStarted = new AtomicBoolean(false);

    public LEBWebRTCTextureView(Context context) {
        super(context);
    }

    public LEBWebRTCTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initVideoRenderView() {
        Log.v(TAG, "initVideoRenderView");
        // Init surface
        super.init(mEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                Log.d(TAG, "onFirstFrameRendered");
                // Without a client (before start or after stop) the event is dropped and the
                // observer is not told.
                if(mLEBWebRTCClient == null) {
                    return;
                }
                mLEBWebRTCClient.connectionState = LEBWebRTCEvents.ConnectionState.STATE_FIRST_FRAME_RENDERED;
                mFirstFrameRendered = true;
                mLEBWebrtcEventObserver.onEventFirstFrameRendered();
                // For example, a start at 1000 ms and a first frame at 1450 ms report a delay of
                // 450 ms.
                mFirstFrameRenderDelay = System.currentTimeMillis() - mStartTimestampInMs;
                mLEBWebRTCClient.reportFirstFrameRenderDelay(mFirstFrameRenderDelay);
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                Log.d(TAG, "onFrameResolutionChanged " + videoWidth + "x" + videoHeight);
                mLEBWebrtcEventObserver.onEventResolutionChanged(videoWidth, videoHeight);
            }

            @Override
            public void onStats(int downloadCount, int skippedDownloadCount, float fpsRes, long avgResponseTimeMS, long avgRenderTimeElapsed) {
                // Renderer statistics are forwarded only while a client exists; otherwise they are
                // discarded.
                if(mLEBWebRTCClient != null) {
                    mLEBWebRTCClient.reportStats(downloadCount, skippedDownloadCount, fpsRes, avgResponseTimeMS, avgRenderTimeElapsed);
                }
            }
        });
        // Aspect-fit is the initial scaling until setScaleType is called.
        super.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
    }

    @Override
    public void initilize(LEBWebRTCParameters mLEBWebRTCParameters, LEBWebRTCEvents leBWebrtcEventObserver) {
        // Each call creates a new EGL base, so repeated calls replace the context that the surface
        // was bound to.
        this.mEglBase = EglBaseProvider.create();
        this.mLEBWebrtcEventObserver = leBWebrtcEventObserver;
        this.mLEBWebRTCParameters = mLEBWebRTCParameters;
        initVideoRenderView();
    }

    @Override
    public void setScaleType(int type) {
        EglRenderer.ScaleType scaleType;
        // Only 0 (fit) and 1 (fill) are accepted; any other value is logged and leaves the current
        // scale type unchanged.
        switch (type) {
            case 0:
                scaleType = EglRenderer.ScaleType.SCALE_FIT;
                break;
            case 1:
                scaleType = EglRenderer.ScaleType.SCALE_FILL;
                break;
            default:
                Log.e(TAG, "invalid scale type " + type + ", ignore");
                return;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public void mutePlay(boolean mute) {
        Log.d(TAG, "mutePlay: " + mute);
        // While playing, muting disables the remote track. Before start, a mute request sets the
        // stored default volume to zero instead.
        if(mStarted.get()) {
            PeerConnectionWrapper wrapper = mLEBWebRTCClient.peerWrapper;
            if (wrapper != null) {
                MediaStreamTrack track = wrapper.track;
                if(track != null) {
                    track.setEnabled(!mute);
                }
            }
        } else if (mute) {
            mLEBWebRTCParameters.setDefaultVolume(0.0);
        }
    }

    @Override
    public void setVolume(double volume) {
        Log.d(TAG, "setVolume: " + volume);
        // Before start, the volume is stored as the default in the parameters so that it is used
        // when playback begins.
        if(mStarted.get()) {
            PeerConnectionWrapper wrapper = mLEBWebRTCClient.peerWrapper;
            if (wrapper != null) {
                AudioTrack track = wrapper.track;
                if(track != null) {
                    track.setVolume(volume);
                }
            }
        } else {
            mLEBWebRTCParameters.setDefaultVolume(volume);
        }
    }

    @Override
    public void pausePlay() {
        Log.d(TAG, "pause LEBWebRTCView");
        // Pausing the peer needs a started client with a wrapper, but rendering is paused in every
        // case.
        if(mStarted.get() && mLEBWebRTCClient.peerWrapper != null) {
            mLEBWebRTCClient.peerWrapper.setPaused(true);
        }
        super.pauseVideo();
    }

    @Override
    public void startPlay() {
        // Only the call that moves the flag from false to true performs a fresh start. Later calls
        // while running take the resume branch.
        if(mStarted.compareAndSet(false, true)) {
            Log.d(TAG, "start LEBWebRTCView");
            if (mLEBWebRTCClient == null) {
                mLEBWebRTCClient = new StatsHost(mLEBWebRTCParameters, this,
                        mEglBase, mLEBWebrtcEventObserver);
            }
            if (mPeriodExecutorService == null) {
                mPeriodExecutorService = Executors.newScheduledThreadPool(1);
            }
            // The timestamp is reset and the first-frame flag cleared before the client starts, so
            // the delay and the timeout check refer to this start.
            mStartTimestampInMs = System.currentTimeMillis();
            mFirstFrameRendered = false;
            mLEBWebRTCClient.start();
            // Report a connect failure if no frame was rendered within the connection timeout
            mPeriodExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    if (mLEBWebRTCClient.connectionState ==
                            LEBWebRTCEvents.ConnectionState.STATE_WEBRTC_CONNECTED && !mFirstFrameRendered) {
                        mLEBWebRTCClient.connectionState = LEBWebRTCEvents.ConnectionState.STATE_WEBRTC_CONNECTED;
                        mLEBWebrtcEventObserver.onEventConnectFailed(mLEBWebRTCClient.connectionState);
                    }
                }
            }, mLEBWebRTCParameters.getConnectionTimeOutInMs() + 5000, TimeUnit.MILLISECONDS);
        } else if(mStarted.get()) {
            Log.d(TAG, "resume LEBWebRTCView");
            super.setFpsReduction(Float.POSITIVE_INFINITY);
            PeerConnectionWrapper wrapper = mLEBWebRTCClient.peerWrapper;
            if (wrapper != null) {
                wrapper.setPaused(false);
            }
        }
        super.setFpsReduction(Float.POSITIVE_INFINITY);
    }

    @Override
    public void stopPlay() {
        // Only a started view is stopped. The image is cleared and the client is stopped and
        // dropped.
        if(mStarted.compareAndSet(true, false)) {
            Log.d(TAG, "stop LEBWebRTCView");
            super.clearImage();
            if(mLEBWebRTCClient != null) {
                mLEBWebRTCClient.stop();
                mLEBWebRTCClient = null;
            }
        }
    }

    @Override
    public void release() {
        // Release is skipped while playing, so stopPlay must be called first. It shuts down the
        // scheduler, cancelling any pending timeout check.
        if(!mStarted.get()) {
            Log.d(TAG, "releae LEBWebRTCView");
            if (mPeriodExecutorService != null) {
                mPeriodExecutorService.shutdownNow();
                mPeriodExecutorService = null;
            }
            super.release();
        }
    }

    @Override
    public void setRemoteSDP(String sdp) {
        if(mStarted.get()) {
            Log.d(TAG, "setRemoteSdp: " + sdp);
            PeerConnectionWrapper wrapper = mLEBWebRTCClient.peerWrapper;
            if (wrapper != null) {
                // The remote SDP is always applied as an ANSWER to the current peer connection.
                // Before start, or without a wrapper, it is ignored.
                SessionDescription remoteSdp = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                wrapper.connection.setRemoteDescription(wrapper.sdpObserver, remoteSdp);
            }
        }
    }

    @Override
    public void takeSnapshot(LEBWebRTCView.SnapshotListener listener, float scaleFactor) {
        Log.d(TAG, "takeSnapshot, scale " + scaleFactor);
        // A one-element array lets the anonymous listener flip a flag, so only the first frame
        // reaches the listener even if more arrive before removal.
        final boolean[] enable = {true};
        super.addFrameListener(new EglRenderer.FrameListener() {
            @Override
            public void onFrame(Bitmap bitmap) {
                if (!enable[0]) return;
                enable[0] = false;
                EglRenderer.FrameListener frameListener = this;
                // The listener is removed and the bitmap delivered through the view's post, off
                // the frame callback.
                post(() -> {
                    removeFrameListener(frameListener);
                    Log.d(TAG, "takeSnapshot, onSnapshot");
                    listener.onSnapshot(bitmap);
                });
            }
        }, scaleFactor);
    }

}
