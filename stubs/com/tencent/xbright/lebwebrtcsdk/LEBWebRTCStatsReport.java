package com.tencent.xbright.lebwebrtcsdk;

/**
 * Stand-in for the LEB WebRTC SDK's LEBWebRTCStatsReport: the playback figures of one stats period.
 */
public class LEBWebRTCStatsReport {
    public long mFrameWidth;
    public long mFrameHeight;
    public long mFramesReceived;
    public long mFramesDecoded;
    public long mFramesDropped;
    public long mVideoPacketsReceived;
    public long mVideoPacketsLost;
    public long mAudioPacketsReceived;
    public long mAudioPacketsLost;
    public float mVideoDecodeFps;
    public float mVideoDecoderAvgFps;
    public float mVideoRenderFps;
    public long mVideoRenderReceived;
    public long mVideoRenderDropped;
    public long mVideoBitrate;
    public long mAudioBitrate;
    public long mAverageBitRate;
    public long mTotalFrozenTimeMs;
    public float mFrozenRate;
    public long mRTT;
    public long mVideoNacksSent;
    public long mAudioNacksSent;
    public long mVideoDelayMs;
    public long mVideoJitterBufferDelayMs;
    public long mAudioDelayMs;
    public long mAudioJitterBufferDelayMs;
    public long mFirstVideoPacketDelayMs;
    public long mFirstAudioPacketDelayMs;
    public long mFirstFrameRenderDelayMs;
    public long mPlayTimeMs;

    public LEBWebRTCStatsReport() {
    }

    public LEBWebRTCStatsReport(LEBWebRTCStatsReport other) {
        mFrameWidth = other.mFrameWidth;
        mFrameHeight = other.mFrameHeight;
        mFramesReceived = other.mFramesReceived;
        mFramesDecoded = other.mFramesDecoded;
        mFramesDropped = other.mFramesDropped;
        mVideoPacketsReceived = other.mVideoPacketsReceived;
        mVideoPacketsLost = other.mVideoPacketsLost;
        mAudioPacketsReceived = other.mAudioPacketsReceived;
        mAudioPacketsLost = other.mAudioPacketsLost;
        mVideoDecodeFps = other.mVideoDecodeFps;
        mVideoDecoderAvgFps = other.mVideoDecoderAvgFps;
        mVideoRenderFps = other.mVideoRenderFps;
        mVideoRenderReceived = other.mVideoRenderReceived;
        mVideoRenderDropped = other.mVideoRenderDropped;
        mVideoBitrate = other.mVideoBitrate;
        mAudioBitrate = other.mAudioBitrate;
        mAverageBitRate = other.mAverageBitRate;
        mTotalFrozenTimeMs = other.mTotalFrozenTimeMs;
        mFrozenRate = other.mFrozenRate;
        mRTT = other.mRTT;
        mVideoNacksSent = other.mVideoNacksSent;
        mAudioNacksSent = other.mAudioNacksSent;
        mVideoDelayMs = other.mVideoDelayMs;
        mVideoJitterBufferDelayMs = other.mVideoJitterBufferDelayMs;
        mAudioDelayMs = other.mAudioDelayMs;
        mAudioJitterBufferDelayMs = other.mAudioJitterBufferDelayMs;
        mFirstVideoPacketDelayMs = other.mFirstVideoPacketDelayMs;
        mFirstAudioPacketDelayMs = other.mFirstAudioPacketDelayMs;
        mFirstFrameRenderDelayMs = other.mFirstFrameRenderDelayMs;
        mPlayTimeMs = other.mPlayTimeMs;
    }
}
