package com.pelrovia.tukhaidang.sdk.commerce.shop.model;

/**
 * 支付常量类
 */
public interface Constants {
    /**
     * The value is 55; compare against the constant, not the number in its name.
     */
    int RESULT_CODE_5 = 55;
    String PAY_WEB_VIEW_BACK = "PAY_WEB_VIEW_BACK";
    String PAY_WEB_VIEW_RESULT = "PayWebViewResult";
}
