/*
 * Shows the user's profile header: avatar, background and notification images, nickname, uid, the
 * balance with its currency, and a message-count badge on the notification icon. The layout is
 * inflated and its views are bound once in init. After that, upData can be called any number of
 * times to refresh every field from a UserProfileBean, including a null one. A tap on the
 * notification icon goes to the host's mIntoSysMsg callback. The account-switch button clears the
 * user, finishes the hosting activity and then fires the login-exit callback.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.element.badge_view.Badge
import com.pelrovia.tukhaidang.sdk.core.element.badge_view.QBadgeView
import com.pelrovia.tukhaidang.sdk.core.practical.JssSpannableString
import com.pelrovia.tukhaidang.sdk.core.practical.netUrl
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

class ProfileHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by the host; while it is null, tapping the notification icon does nothing.
     */
    var mIntoSysMsg: (() -> Unit)? = null

    private var mProfileBean: UserProfileBean? = null

    private val mUserAvatar: ImageView
    private val mInfoUserName: TextView
    private val mInfoUserAccount: TextView
    private val mInfoWage: TextView //余额
    private val mNotify: ImageView
    private val mProfileBag: ImageView

    private val mAccountSwitch: TextView   //切換賬號按鈕

    /**
     * Badge bound to the notification frame by the last upData call that had a positive message
     * count, kept so the next call can hide it.
     */
    private var mBadge: Badge? = null

    init {
        inflate(context, R.layout.tuh_dang_profile_header_view, this)

        mUserAvatar = findViewById(R.id.mUserAvatar)
        mInfoWage = findViewById(R.id.mInfoWage)
        mInfoUserName = findViewById(R.id.mInfoUserName)
        mInfoUserAccount = findViewById(R.id.mInfoUserAccount)
        mNotify = findViewById(R.id.mNotify)
        mProfileBag = findViewById(R.id.mProfileBag)
        mAccountSwitch = findViewById(R.id.mAccountSwitch)

        mNotify.setOnClickListener {
            mIntoSysMsg?.invoke()
        }

        mAccountSwitch.setOnClickListener {
            backToLogIn()
        }
    }

    /**
     * A null response or null field falls back to an empty string, so the name and uid text views
     * are cleared rather than left with old values; a null money shows 0.00.
     */
    fun upData(response: UserProfileBean?) {
        mProfileBean = response
        mUserAvatar.netUrl(mProfileBean?.userAvatarImages ?: "")
        mProfileBag.netUrl(mProfileBean?.backgroundImages ?: "")
        mNotify.netUrl(mProfileBean?.systemMessageImages ?: "")

        // The previous badge is hidden first, so a count that drops to zero or null leaves no
        // badge; each positive count builds and binds a fresh QBadgeView.
        mBadge?.hide(false)

        if ((response?.messageNum ?: 0) > 0)
            mBadge = QBadgeView(context)
                .setBadgeNumber(response?.messageNum ?: 0)
                .setBadgeTextSize(10F, true)
                .setGravityOffset(14F, 0F, true)
                .setBadgePadding(4F, true)
                .setBadgeGravity(Gravity.TOP or Gravity.START)
                .setBadgeBackgroundColor(ContextCompat.getColor(TuhDangScrip.getContext(), R.color.tuh_dang_cs_FF0000))
                .bindTarget(findViewById(R.id.mNotifyFrame))

        // For money "12.50" and currency "USD" the text is "12.50\tUSD", with only the leading
        // amount passed to first and made bold.
        val money = mProfileBean?.money ?: "0.00"
        mInfoWage.text =
            JssSpannableString(context, money + "\t" + mProfileBean?.currency).first(money).bold()

        mInfoUserName.text = mProfileBean?.nick ?: ""
        mInfoUserAccount.text = mProfileBean?.uid ?: ""
    }

    /**
     * 返回登入
     */
    private fun backToLogIn() {
        // The context must be an Activity or these casts throw. The user is cleared (without its
        // own exit callback) before the activity finishes, and the one exit callback runs last.
        TuhDangScrip.userEvent().userClear(context as Activity, false)
        ActivityUtils.finishActivity(context as Activity)
        TuhDangScrip.userEvent().getUserLoginExit()?.onLoginExit()
    }
}
