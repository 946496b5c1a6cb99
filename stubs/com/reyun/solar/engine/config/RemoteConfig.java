// Stands in for the SolarEngine analytics SDK's RemoteConfig (com.reyun.solar.engine, not served): holds its options.
package com.reyun.solar.engine.config;

public class RemoteConfig {
    public enum MergeType { WITH_CACHE }

    private boolean enable;
    private MergeType mergeType;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public MergeType getMergeType() {
        return mergeType;
    }

    public void setMergeType(MergeType mergeType) {
        this.mergeType = mergeType;
    }
}
