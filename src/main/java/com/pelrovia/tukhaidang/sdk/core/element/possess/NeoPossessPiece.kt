package com.pelrovia.tukhaidang.sdk.core.element.possess

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NeoPossessPiece(mContext: Context, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(mContext, attrs, defStyle) {

    /**
     * The piece that was hidden when this one entered; it is shown again on exit.
     */
    var mPreView: NeoPossessPiece? = null
        set

    var mCurrentProxy: NeoPossessHooker? = null
        set
    var mProxy: NeoPossessHooker? = null
        set

    constructor(mContext: Context) : this(mContext, null, 0)

    constructor(mContext: Context, attrs: AttributeSet?) : this(mContext, attrs, 0)

    init {

        // Starts hidden until an enter animation runs on it.
        visibility = View.GONE

    }
}
