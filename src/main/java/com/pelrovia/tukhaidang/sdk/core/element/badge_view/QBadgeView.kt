/*
 * Keeps the badge as one full-size child view that paints its own rounded rectangle and text.
 * Every setter stores its value and invalidates. onDraw derives the badge's size from the text and
 * padding, and its position from gravity and offsets.
 */
package com.pelrovia.tukhaidang.sdk.core.element.badge_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Draws the badge over the whole target: added into the target when it is a ViewGroup, else the
 * target is wrapped in a FrameLayout holding both. A new bind replaces an older badge there.
 */
class QBadgeView(context: Context) : View(context), Badge {

    private var mNumber = 0
    private var mGravity = Gravity.END or Gravity.TOP
    /**
     * The defaults are converted to pixels at construction: 1 dp offsets, 5 dp padding and 11 sp
     * text.
     */
    private var mOffsetX = dp(1f)
    private var mOffsetY = dp(1f)
    private var mPadding = dp(5f)
    private val mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = sp(11f)
    }
    private val mRect = RectF()

    private fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics)
    private fun sp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, resources.displayMetrics)

    override fun setBadgeNumber(number: Int) = apply {
        mNumber = number
        invalidate()
    }

    override fun setBadgeTextSize(size: Float, isSpValue: Boolean) = apply {
        mTextPaint.textSize = if (isSpValue) sp(size) else size
        invalidate()
    }

    override fun setGravityOffset(offsetX: Float, offsetY: Float, isDpValue: Boolean) = apply {
        mOffsetX = if (isDpValue) dp(offsetX) else offsetX
        mOffsetY = if (isDpValue) dp(offsetY) else offsetY
        invalidate()
    }

    override fun setBadgePadding(padding: Float, isDpValue: Boolean) = apply {
        mPadding = if (isDpValue) dp(padding) else padding
        invalidate()
    }

    override fun setBadgeGravity(gravity: Int) = apply {
        mGravity = gravity
        invalidate()
    }

    override fun setBadgeBackgroundColor(color: Int) = apply {
        mBgPaint.color = color
        invalidate()
    }

    override fun bindTarget(targetView: View) = apply {
        (parent as? ViewGroup)?.removeView(this)
        // A ViewGroup target hosts the badge directly. Any other target must already sit in a
        // ViewGroup: a FrameLayout takes its place at the same index with its original params and
        // holds it at its old width and height. Existing QBadgeViews in the host are then copied
        // to a list and removed, so the removals don't shift the indices being read.
        val host = targetView as? ViewGroup ?: FrameLayout(context).also { frame ->
            val parent = targetView.parent as ViewGroup
            val index = parent.indexOfChild(targetView)
            val params = targetView.layoutParams
            parent.removeView(targetView)
            frame.addView(targetView, FrameLayout.LayoutParams(params.width, params.height))
            parent.addView(frame, index, params)
        }
        (0 until host.childCount).map { host.getChildAt(it) }.filterIsInstance<QBadgeView>()
            .forEach { host.removeView(it) }
        host.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun hide(animate: Boolean) {
        setBadgeNumber(0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mNumber == 0) return
        // Counts above 99 are capped, e.g. 150 is drawn as 99+.
        val text = if (mNumber > 99) "99+" else mNumber.toString()
        val fm = mTextPaint.fontMetrics
        val textH = fm.descent - fm.ascent
        // A dot is a fixed 8 dp circle. A number's height is the text height plus one padding, and
        // its width is at least that height, so one digit stays round while 99+ stretches into a
        // pill.
        val h = if (mNumber < 0) dp(8f) else textH + mPadding
        val w = if (mNumber < 0) h else maxOf(h, mTextPaint.measureText(text) + mPadding * 2)
        // START and END are resolved to LEFT or RIGHT for the layout direction, so the default END
        // sits at the right in a left-to-right layout.
        val g = Gravity.getAbsoluteGravity(mGravity, layoutDirection)
        // Any horizontal gravity other than left or centre is measured from the right edge; any
        // vertical gravity other than bottom or centre sits at the top.
        val left = when (g and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> mOffsetX
            Gravity.CENTER_HORIZONTAL -> (width - w) / 2
            else -> width - w - mOffsetX
        }
        val top = when (g and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.BOTTOM -> height - h - mOffsetY
            Gravity.CENTER_VERTICAL -> (height - h) / 2
            else -> mOffsetY
        }
        mRect.set(left, top, left + w, top + h)
        canvas.drawRoundRect(mRect, h / 2, h / 2, mBgPaint)
        // Subtracting half of ascent plus descent centres the glyphs on the rectangle's middle.
        if (mNumber > 0) canvas.drawText(text, mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint)
    }
}
