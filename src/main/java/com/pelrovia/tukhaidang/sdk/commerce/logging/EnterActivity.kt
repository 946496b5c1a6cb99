package com.pelrovia.tukhaidang.sdk.commerce.logging

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.logging.user_account_switch.TokenAuthViewPanel
import com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel.AuthViewPanel
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossess
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessProxy
import com.pelrovia.tukhaidang.sdk.core.practical.callback.CallbackManager
import com.pelrovia.tukhaidang.sdk.core.practical.netUrl
import com.pelrovia.tukhaidang.sdk.core.theory.BaseActivity
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

/**
 * The login screen. It is the proxy at the bottom of the panel stack, so a panel's
 * removeAllFromParent ends here and closes it. Saved accounts open TokenAuthViewPanel, else (or
 * with authEntry) AuthViewPanel.
 */
class EnterActivity : BaseActivity(), NeoPossessProxy {
    private var mRootContainer: NeoPossess? = null
    private var mBgView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tuh_dang_login_frame)
        mRootContainer = findViewById(R.id.mRootContainer)
        mBgView = findViewById(R.id.login_bg)
        showBg()
        CallbackManager.getInstance().addCallback("BgView") { showBg() }
        mRootContainer?.let {
            val isAuth = intent.getBooleanExtra(IS_AUTH, false)
            if (!isAuth && TuhDangSaver.getAccountList().isNotEmpty()) {
                TokenAuthViewPanel(this, it).addToParent(this)
            } else {
                AuthViewPanel(this, it).addToParent(this)
            }
        }
    }

    /** The configured SDK background behind the panels, once /kkdeploy has named it. */
    private fun showBg() {
        mBgView.netUrl(TuhDangScrip.getConfigurator().getGameConfig()?.sdkBackGround ?: "")
    }

    /**
     * Back closes the top panel while one lies beneath it; at the bottom it closes the screen.
     */
    override fun onBackPressedSupport() {
        val mLast = mRootContainer?.getLastViewHolderContentView()
        if (mLast?.mPreView != null) {
            mLast.mProxy?.removeFromParent()
            return
        }
        super.onBackPressedSupport()
    }

    override fun removeAllFromParent() {
        finish()
    }

    companion object {
        private const val IS_AUTH = "isAuth"

        @JvmStatic
        fun entry(mActivity: Activity) {
            mActivity.startActivity(Intent(mActivity, EnterActivity::class.java))
        }

        /**
         * Straight to the login panel, past the saved accounts (after a password change).
         */
        @JvmStatic
        fun authEntry(mActivity: Activity) {
            mActivity.startActivity(
                Intent(mActivity, EnterActivity::class.java).putExtra(IS_AUTH, true)
            )
        }
    }
}
