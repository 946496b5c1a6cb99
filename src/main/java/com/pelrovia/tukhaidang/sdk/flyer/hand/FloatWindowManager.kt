/*
 * Keeps a singleton floating icon over the host's current activity while a user is logged in.
 * onShow rebuilds the icon when the activity changes and toggles its message dot. After a login it
 * shows a tips notice once. The side and height where the icon last rested outlive the views, so a
 * rebuilt icon reappears in the same place. A drag listener moves the icon within the content
 * frame, snaps it to the nearer side on release, and treats a release without movement as a tap.
 */
package com.pelrovia.tukhaidang.sdk.flyer.hand

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pelrovia.tukhaidang.sdk.commerce.giving.RiteActivity
import com.pelrovia.tukhaidang.sdk.core.universal_model.GameConfigBean
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.flyer.IconFloatWindow
import com.pelrovia.tukhaidang.sdk.flyer.NoticeFloatWindow
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.AnalyticsEventUtil

/**
 * Keeps the floating icon (and the login tips notice) over the host's current activity while a
 * user is logged in. The icon is dragged freely and snaps to the nearer side on release.
 */
class FloatWindowManager private constructor() {
    /** Set after a login: the next shown icon brings the user's tips once. */
    var mHintUserInfo = false

    /**
     * Both views belong to one activity at a time.
     */
    private var mIcon: IconFloatWindow? = null
    private var mNotice: NoticeFloatWindow? = null
    /**
     * mY at -1 means no height has been stored yet.
     */
    private var isLeft = true
    private var mY = -1f

    /**
     * Compares by identity, so this is true only when a view was created with this very activity.
     */
    fun isShownOn(activity: Activity) = mIcon?.context === activity || mNotice?.context === activity

    fun onShow(activity: Activity) {
        if (TuhDangSaver.isLoginOut()) {
            onDestroy(activity)
            return
        }
        // Without a content frame the method returns, and any existing icon is left as it is.
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        // onDestroy removes both views whatever it is passed, so a notice left in the previous
        // activity goes too.
        if (mIcon?.context !== activity) {
            onDestroy(null)
            mIcon = newIcon(activity, content)
        }
        // A missing config or list counts as no message, since only a true result equals true.
        val hasMsg = TuhDangScrip.getConfigurator().getGameReadStatus()?.list?.any { it.isMessage == 1 } == true
        mIcon?.readIcon()?.visibility = if (hasMsg) View.VISIBLE else View.GONE
        // The flag is cleared before reading the tips, so the notice is tried once even when the
        // tips are empty.
        if (mHintUserInfo) {
            mHintUserInfo = false
            val tips = TuhDangScrip.userEvent().loginUserInfo()?.tips
            if (!tips.isNullOrEmpty()) showNotice(activity, content, tips)
        }
    }

    private fun newIcon(activity: Activity, content: FrameLayout): IconFloatWindow {
        val icon = IconFloatWindow(activity)
        icon.clickFloat = object : IconFloatWindow.ClickFloat {
            // A tap passes an empty arg, which parses to a null id.
            override fun onClick() = floatClick(activity, "")
        }
        // Drawn in its resting state on the stored side before it is placed.
        icon.onInvalidate(isLeft, false)
        icon.setOnTouchListener(DragListener(icon, content))
        content.addView(
            icon, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // Placed after layout, when the widths are known. The first icon starts a third of the way
        // down: 600 px in an 1800 px frame. On the right side, a 1080 px frame and a 120 px icon
        // give x 960.
        icon.post {
            if (mY < 0) mY = content.height / 3f
            icon.x = if (isLeft) 0f else (content.width - icon.width).toFloat()
            icon.y = mY
        }
        return icon
    }

    private fun showNotice(activity: Activity, content: FrameLayout, tips: String) {
        val notice = NoticeFloatWindow(activity)
        notice.setContent(tips)
        // Clears mNotice only if it still points at this notice, so a newer notice is kept.
        notice.onCloseView {
            (notice.parent as? ViewGroup)?.removeView(notice)
            if (mNotice === notice) mNotice = null
        }
        content.addView(
            notice, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL
            )
        )
        mNotice = notice
    }

    /**
     * A tap on the icon, or TuhDangScrip.floatClick: opens the user centre on the menu page whose
     * id is arg, else the profile. A logged-out user is sent to login by enterUserCenter.
     */
    fun floatClick(activity: Activity, arg: String) {
        AnalyticsEventUtil.getInstance().clickFloatEvent()
        // Text that is not a number gives null, so no page matches and enterUserCenter is used.
        val id = arg.toIntOrNull()
        // A missing game config falls back to a default bean, and hidden pages are never chosen.
        val page = (TuhDangScrip.getConfigurator().getGameConfig() ?: GameConfigBean())
            .getButtonConfigLs().find { it.id == id && !it.isOnHide() }
        if (page == null || TuhDangSaver.isLoginOut()) {
            TuhDangScrip.userEvent().enterUserCenter(activity)
        } else {
            RiteActivity.entryUserCenter(activity, page.id)
        }
    }

    /** Removes the icon and the notice, whichever activity holds them. */
    fun onDestroy(activity: Activity?) {
        // Each view is removed from whatever parent it has.
        mIcon?.let { (it.parent as? ViewGroup)?.removeView(it) }
        mNotice?.let { (it.parent as? ViewGroup)?.removeView(it) }
        mIcon = null
        mNotice = null
    }

    /**
     * An inner class, so a release writes the manager's shared side and height.
     */
    private inner class DragListener(
        private val icon: IconFloatWindow,
        private val parent: View
    ) : View.OnTouchListener {
        private val slop = ViewConfiguration.get(icon.context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var startX = 0f
        private var startY = 0f
        private var moved = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw coordinates are screen-based, so moving the icon under the finger does
                    // not shift them.
                    downX = event.rawX; downY = event.rawY
                    startX = v.x; startY = v.y
                    moved = false
                    icon.onInvalidate(isLeft, true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // Once past the slop on either axis, moved stays true until the next down.
                    // Later small jitter still moves the icon, and the release is not a tap.
                    if (Math.abs(dx) > slop || Math.abs(dy) > slop) moved = true
                    if (moved) {
                        // maxOf keeps the range non-empty when the parent is narrower than the
                        // icon, since coerceIn throws on an inverted range. A 1080 px parent and a
                        // 120 px icon allow x from 0 to 960.
                        v.x = (startX + dx).coerceIn(0f, maxOf(0f, (parent.width - v.width).toFloat()))
                        v.y = (startY + dy).coerceIn(0f, maxOf(0f, (parent.height - v.height).toFloat()))
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Compares the icon's centre with the parent's centre. At x 500 and width 120
                    // the centre is 560, which is not below 540, so the icon snaps right to x 960.
                    isLeft = v.x + v.width / 2f < parent.width / 2f
                    v.x = if (isLeft) 0f else (parent.width - v.width).toFloat()
                    // Stored so that an icon rebuilt in another activity keeps this height.
                    mY = v.y
                    icon.onInvalidate(isLeft, false)
                    // A cancel never counts as a tap, even without movement.
                    if (!moved && event.actionMasked == MotionEvent.ACTION_UP) icon.clickFloat()
                }
            }
            // Every event is consumed, so the listener gets the whole gesture, including the moves
            // and the release.
            return true
        }
    }

    companion object {
        /**
         * Created on the first getInstance call and then held in this static field.
         */
        private var mInstance: FloatWindowManager? = null

        @JvmStatic
        fun getInstance(): FloatWindowManager =
            mInstance ?: FloatWindowManager().also { mInstance = it }
    }
}
