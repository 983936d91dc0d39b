// Stand-in for the LEB WebRTC SDK's view (not served, native).
package com.tencent.xbright.lebwebrtcsdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the LEB WebRTC SDK's LEBWebRTCView: the calls a WebRTC player view answers.
 */
public interface LEBWebRTCView {
    interface SnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    void initilize(LEBWebRTCParameters parameters, LEBWebRTCEvents events);

    void setScaleType(int type);

    void mutePlay(boolean mute);

    void setVolume(double volume);

    void startPlay();

    void pausePlay();

    void stopPlay();

    void release();

    void setRemoteSDP(String sdp);

    void takeSnapshot(SnapshotListener listener, float scaleFactor);
}
