package com.pelrovia.tukhaidang.sdk.commerce.logging;

/**
 * Flags that decide whether login switches account, calls login directly, or logs in again on
 * expiry.
 */
public interface AuthEventProxy {
    /**
     * 是否切换账号
     * @return true:切换账号
     */
    boolean isSwitchAccount();

    /**
     * 是否自动登录
     * @return true:走登录接口
     */
    boolean isAuthLogin();

    /**
     * 过期后是否直接登录而不是刷新token
     * @return :true:登录
     */
    boolean isOutTokenEntry();

    /**
     * 默认登录事件
     * @return 登录事件Method
     */
    String getEvent();
}
