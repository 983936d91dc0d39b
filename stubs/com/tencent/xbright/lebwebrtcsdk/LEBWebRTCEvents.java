package com.tencent.xbright.lebwebrtcsdk;

/**
 * Stand-in for the LEB WebRTC SDK's LEBWebRTCEvents: what a player view tells the app. The app
 * answers onEventOfferCreated by sending the offer to the signalling server and handing the answer
 * back through LEBWebRTCView.setRemoteSDP.
 */
public interface LEBWebRTCEvents {
    enum ConnectionState {
        STATE_BEGIN,
        STATE_OFFER_CREATED,
        STATE_WEBRTC_CONNECTED,
        STATE_FIRST_FRAME_RENDERED
    }

    void onEventOfferCreated(String sdp);

    void onEventConnectFailed(ConnectionState state);

    void onEventFirstFrameRendered();

    void onEventResolutionChanged(int width, int height);

    void onEventStatsReport(LEBWebRTCStatsReport report);
}
