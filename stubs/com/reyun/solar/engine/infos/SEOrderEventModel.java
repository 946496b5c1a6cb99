// Stands in for the SolarEngine analytics SDK's SEOrderEventModel (com.reyun.solar.engine, not served).
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEOrderEventModel extends SEEventModel {
    private final Object[] pairs;

    public SEOrderEventModel(String orderId, double payAmount, String currencyType, String payType,
                             String status, JSONObject customProperties) {
        pairs = new Object[]{"orderId", orderId, "payAmount", payAmount, "currencyType", currencyType,
                "payType", payType, "status", status};
        setCustomProperties(customProperties);
    }

    @Override
    public String eventName() {
        return "_appOrder";
    }

    @Override
    Object[] pairs() {
        return pairs;
    }
}
