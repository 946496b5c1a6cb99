// Stands in for the SolarEngine analytics SDK's SEPurchaseEventModel (com.reyun.solar.engine, not served).
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEPurchaseEventModel extends SEEventModel {
    private final Object[] pairs;

    /** paymentResult: 1 success, 2 failure. */
    public SEPurchaseEventModel(String orderId, double payAmount, String currencyType, String payType,
                                String productId, String productName, int productNum, int paymentResult,
                                String paymentChannel, JSONObject customProperties) {
        pairs = new Object[]{"orderId", orderId, "payAmount", payAmount, "currencyType", currencyType,
                "payType", payType, "productId", productId, "productName", productName,
                "productNum", productNum, "paymentResult", paymentResult, "paymentChannel", paymentChannel};
        setCustomProperties(customProperties);
    }

    @Override
    public String eventName() {
        return "_appPur";
    }

    @Override
    Object[] pairs() {
        return pairs;
    }
}
