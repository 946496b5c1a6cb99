/*
 * Lets callers treat any floating window as one type, calling clickFloat on a tap and onInvalidate
 * with its side and press state; JvmOverloads gives Java all three View constructors.
 */
package com.pelrovia.tukhaidang.sdk.flyer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base view with no-op hooks. Subclasses override them for clicks and side or press updates.
 */
open class FloatWindowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    open fun clickFloat() {}

    open fun onInvalidate(isOnLeft: Boolean, isActionDown: Boolean) {
    }
}
