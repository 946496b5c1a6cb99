/*
 * Choices of load-more mode. Because the constants are referenced by name, their declaration order
 * fixes their ordinal values.
 */
package com.pelrovia.tukhaidang.sdk.extra.easy_refresh_layout;

/**
 *
 * @Description 加载更多模式
 */
public enum LoadModel {
    NONE,
    COMMON_MODEL,
    ADVANCE_MODEL
}
