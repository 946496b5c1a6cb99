/*
 * Phases a refresh view goes through. onPositionChange receives the current phase alongside the
 * pull offsets.
 */
package com.pelrovia.tukhaidang.sdk.extra.easy_refresh_layout;

/**
 *
 * @Description LoadMoreView状态
 */
public enum State {
    RESET,
    PULL,
    REFRESHING,
    COMPLETE
}
