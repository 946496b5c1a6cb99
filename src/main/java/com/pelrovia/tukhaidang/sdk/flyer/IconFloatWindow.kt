/*
 * Floating button that shows a drawable chosen by side, first state and badge counts, shows a back
 * view while pressed, and forwards taps to an optional ClickFloat. onInvalidate records the side
 * and press state, and setIcon then redraws from the stored vip, yz, isBlack and isFirst, so a
 * later update keeps every value it does not pass. The read icon view is handed out for callers to
 * manage.
 */
package com.pelrovia.tukhaidang.sdk.flyer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.practical.context.MinaToContext

/**
 * Floating icon view. Its drawable follows four stored flags: side, isFirst, whether a V badge
 * applies, and pressed state.
 */
class IconFloatWindow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FloatWindowView(context, attrs, defStyle) {
    init {
        // Inflates with this view as the root, so the layout's children become direct children of
        // this FrameLayout.
        inflate(context, R.layout.tuh_dang_floating_view, this)
    }

    /**
     * Kotlin callers implement this with an object expression, since it is a plain interface
     * rather than a fun interface.
     */
    interface ClickFloat {
        fun onClick()
    }


    /**
     * When this is null, taps still reach clickFloat but notify nobody.
     */
    var clickFloat: ClickFloat? = null

    private var mViewWidth: Int = 0

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
    }

    private var sevenPlayIv: ImageView

    private var sevenPlayBack: View
    private var mReadIcon: View


    /**
     * Runs after the inflate block above, so the child views exist. All three must be found or
     * construction fails, since the fields are non-null.
     */
    init {
        sevenPlayIv = findViewById(R.id.img_f_iv)
        sevenPlayBack = findViewById(R.id.v_back)
        mReadIcon = findViewById(R.id.mReadIcon)
    }

    /**
     * Badge counts; setIcon uses only whether each one is positive.
     */
    private var vip = 0
    private var yz = 0

    /**
     * The last press state, which setIcon reuses when a caller omits it.
     */
    private var isBlack: Boolean = false
    private var isFirst: Boolean = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * isLeft must be set before setIcon, because setIcon reads it to pick the left or right
     * drawable.
     */
    override fun onInvalidate(isOnLeft: Boolean, isActionDown: Boolean) {
        isLeft = isOnLeft
        // vip, yz and isFirst keep their stored values and only the press state changes, so a
        // press on the left redraws the left drawable with the back view shown.
        setIcon(isBlack = isActionDown)
    }

    override fun clickFloat() {
        super.clickFloat()
        // The base hook is empty, so this only notifies the listener.
        clickFloat?.onClick()
    }

    /**
     * Until the first onInvalidate call this stays false, so the right-side drawables are used.
     */
    private var isLeft: Boolean = false

    fun readIcon(): View {
        // Returns the same view on every call, the one found at construction.
        return mReadIcon
    }

    /**
     * Each default reads the stored field, so a caller can change one value and keep the rest.
     * Every call stores all four values again.
     */
    fun setIcon(
        vip: Int = this.vip,
        yz: Int = this.yz,
        isBlack: Boolean = this.isBlack,
        isFirst: Boolean = this.isFirst
    ) {
        // Stored first, so the defaults of the next call and the redraw in onInvalidate see these
        // values.
        this.vip = vip
        this.yz = yz
        this.isBlack = isBlack
        this.isFirst = isFirst
        // The badge shows when either count is positive. For example, vip = 0 and yz = 3 gives
        // true; zero or negative for both gives false.
        val isShowV = vip > 0 || yz > 0;
        // Left and right use separate drawable sets, and isFirst and the badge choose within a
        // side: on the left, isFirst false and vip 2 give btn_float_s_left_hg_gift_vip_v.
        var drawable = if (isLeft) {
            if (isFirst) {
                if (isShowV) {
                    ContextCompat.getDrawable(
                        MinaToContext.getContext(),
                        R.drawable.btn_float_s_left_nor_gift_vip_v
                    )
                } else {
                    ContextCompat.getDrawable(
                        MinaToContext.getContext(),
                        R.drawable.btn_float_s_left_hg_v
                    )
                }

            } else {
                if (isShowV) {
                    ContextCompat.getDrawable(
                        MinaToContext.getContext(),
                        R.drawable.btn_float_s_left_hg_gift_vip_v
                    )
                } else {
                    ContextCompat.getDrawable(
                        MinaToContext.getContext(),
                        R.drawable.btn_float_s_left_hg_gift_v
                    )
                }
            }
        } else {
            if (isFirst) {
                if (isShowV) {
                    ContextCompat.getDrawable(
                        MinaToContext.getContext(),
                        R.drawable.btn_float_s_right_nor_gift_vip_v
                    )
                } else {
                    ContextCompat.getDrawable(
                        MinaToContext.getContext(),
                        R.drawable.btn_float_s_right_nor_vip_v
                    )
                }
            } else {
                if (isShowV) {
                    ContextCompat.getDrawable(
                        MinaToContext.getContext(),
                        R.drawable.btn_float_s_right_hg_gift_vip_v
                    )
                } else {
                    ContextCompat.getDrawable(
                        MinaToContext.getContext(),
                        R.drawable.btn_float_s_right_nor_vip_v
                    )
                }

            }
        }
        // If getDrawable returns null, the image already set is kept.
        drawable?.also {
            sevenPlayIv.setImageDrawable(it)
        }
        // The back view shows only while isBlack is true, which onInvalidate sets from the press
        // state.
        sevenPlayBack.visibility = if (!isBlack) GONE else VISIBLE

    }


}
