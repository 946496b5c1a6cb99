// Stands in for the SolarEngine analytics SDK's OnAttributionListener (com.reyun.solar.engine, not served).
package com.reyun.solar.engine;

import org.json.JSONObject;

public interface OnAttributionListener {
    void onAttributionSuccess(JSONObject attribution);

    void onAttributionFail(int code);
}
