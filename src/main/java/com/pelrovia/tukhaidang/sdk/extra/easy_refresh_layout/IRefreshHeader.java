/*
 * Contract that a pull-to-refresh header implements: it receives offset updates together with the
 * current State, plus one callback for each phase change.
 */
package com.pelrovia.tukhaidang.sdk.extra.easy_refresh_layout;

public interface IRefreshHeader {
    public void onPositionChange(float pos, final float lastPos, final float refreshPos,
                                 final boolean isTouch, State state);

    public void pull();

    public void refreshing();

    public void complete();

    void reset();
}
