package com.tencent.xbright.lebwebrtcsdk;

/**
 * Stand-in for the LEB WebRTC SDK's LEBWebRTCParameters (the SDK is not served): the settings a
 * player view is started with.
 */
public class LEBWebRTCParameters {
    /**
     * Receives the SDK's log lines: tag, severity (as an ordinal) and message.
     */
    public interface Loggable {
        void onLogMessage(String tag, int severity, String message);
    }

    private String streamUrl;
    private int loggingSeverity;
    private boolean hwDecode;
    private int connectionTimeOutInMs = 5000;
    private int statsReportPeriodInMs = 1000;
    private double defaultVolume = 1.0;

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setLoggingSeverity(int loggingSeverity) {
        this.loggingSeverity = loggingSeverity;
    }

    public void enableHwDecode(boolean enable) {
        this.hwDecode = enable;
    }

    public void setConnectionTimeOutInMs(int timeOutInMs) {
        this.connectionTimeOutInMs = timeOutInMs;
    }

    public int getConnectionTimeOutInMs() {
        return connectionTimeOutInMs;
    }

    public void setStatsReportPeriodInMs(int periodInMs) {
        this.statsReportPeriodInMs = periodInMs;
    }

    public int getStatsReportPeriodInMs() {
        return statsReportPeriodInMs;
    }

    public void setDefaultVolume(double volume) {
        this.defaultVolume = volume;
    }
}
