// Stands in for the SolarEngine analytics SDK's OnInitializationCallback (com.reyun.solar.engine, not served).
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    /** 0 = success. */
    void onInitializationCompleted(int code);
}
