/*
 * Shared payment constants: a result code and two string keys.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.model;

/**
 * 支付常量类
 */
public interface Constants {
    int PAY_RESULT_CODE = 55;
    String PAY_WEB_VIEW_BACK = "PAY_WEB_VIEW_BACK";
    String PAY_WEB_VIEW_RESULT = "PayWebViewResult";
}
