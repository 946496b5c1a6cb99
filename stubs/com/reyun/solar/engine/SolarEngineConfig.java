// Stands in for the SolarEngine analytics SDK's SolarEngineConfig (com.reyun.solar.engine, not served): holds the options it is given.
package com.reyun.solar.engine;

import com.reyun.solar.engine.config.RemoteConfig;

public class SolarEngineConfig {
    public final boolean logEnabled;
    public final boolean enable2GReporting;
    public final boolean gdprArea;
    public final RemoteConfig remoteConfig;
    private OnAttributionListener onAttributionListener;

    private SolarEngineConfig(Builder b) {
        logEnabled = b.logEnabled;
        enable2GReporting = b.enable2GReporting;
        gdprArea = b.gdprArea;
        remoteConfig = b.remoteConfig;
    }

    public OnAttributionListener getOnAttributionListener() {
        return onAttributionListener;
    }

    public void setOnAttributionListener(OnAttributionListener listener) {
        onAttributionListener = listener;
    }

    public static class Builder {
        private boolean logEnabled;
        private boolean enable2GReporting;
        private boolean gdprArea;
        private RemoteConfig remoteConfig;

        public Builder logEnabled() {
            logEnabled = true;
            return this;
        }

        public Builder enable2GReporting(boolean enable) {
            enable2GReporting = enable;
            return this;
        }

        public Builder isGDPRArea(boolean gdprArea) {
            this.gdprArea = gdprArea;
            return this;
        }

        public Builder withRemoteConfig(RemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig(this);
        }
    }
}
