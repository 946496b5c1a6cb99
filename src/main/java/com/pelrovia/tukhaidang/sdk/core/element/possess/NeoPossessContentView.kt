package com.pelrovia.tukhaidang.sdk.core.element.possess

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NeoPossessContentView(mContext: Context, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(mContext, attrs, defStyle) {

    /**
     * The content view that was hidden when this one entered; it is shown again on exit.
     */
    var mPreView: NeoPossessContentView? = null

    var mCurrentProxy: NeoPossessProxy? = null
    var mProxy: NeoPossessProxy? = null

    constructor(mContext: Context) : this(mContext, null, 0)

    constructor(mContext: Context, attrs: AttributeSet?) : this(mContext, attrs, 0)

    init {

        // Starts hidden until an enter animation runs on it.
        visibility = View.GONE

    }
}
