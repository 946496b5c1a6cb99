/*
 * Payment callbacks extending ArizonaTopic. onLoginSuccess defaults to a no-op, so implementers
 * supply only success and error.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.motive;

import com.pelrovia.tukhaidang.sdk.commerce.logging.motive.ArizonaTopic;

public interface MarketTopic extends ArizonaTopic {

    default void onLoginSuccess(String msg){}


    /**
     * 支付成功
     */
    void success();

    /**
     * 支付失败
     */
    void error();
}
