/*
 * Stand-in for ByteDance AppLog (com.bytedance.applog), the analytics SDK: the settings that
 * AppLog.init is given.
 */
package com.bytedance.applog;

/**
 * Values are only stored and printed here; the real SDK tags its reports with appId and channel.
 */
public class InitConfig {
    private final String appId;
    private final String channel;
    private int uriConfig;
    private String appName;
    private boolean enablePlay;
    private boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "{appId=" + appId + ", channel=" + channel + ", uriConfig=" + uriConfig + ", appName=" + appName
                + ", enablePlay=" + enablePlay + ", autoStart=" + autoStart + "}";
    }
}
