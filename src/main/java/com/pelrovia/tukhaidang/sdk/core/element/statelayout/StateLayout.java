/*
 * Extends the loading layout with a flag recording whether the state view's background is off.
 * Setting the flag passes its inverse to setStateBackground, so true turns the background off.
 */
package com.pelrovia.tukhaidang.sdk.core.element.statelayout;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrovia.tukhaidang.sdk.core.element.loading_layout.LoadingLayout;

/**
 * A {@link LoadingLayout} whose state view can go without background.
 */
public class StateLayout extends LoadingLayout {

    private boolean mNoBackground;

    /**
     * Both shorter constructors chain to the three-argument one, with null attrs and a zero
     * default style attribute.
     */
    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isNoBackground() {
        return mNoBackground;
    }

    /**
     * The flag only tracks changes made through this setter.
     */
    public void setNoBackground(boolean noBackground) {
        mNoBackground = noBackground;
        setStateBackground(!noBackground);
    }
}
