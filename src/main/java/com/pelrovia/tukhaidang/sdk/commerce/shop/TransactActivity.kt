/*
 * Hosts the payment panel in an activity. entry starts it with a PlayingModel extra, and onCreate
 * reads that model back and attaches a TenderViewPanel to the NeoPossess container. Tapping the
 * mPayingZone view finishes the activity, back presses first defer to the container's last content
 * view, and onDestroy tells TuhDangScrip's paying handler that paying has ended.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.shop.view_panel.TenderViewPanel
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossess
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessProxy
import com.pelrovia.tukhaidang.sdk.core.theory.BaseActivity
import com.pelrovia.tukhaidang.sdk.core.universal_model.play_model.PlayingModel
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

class TransactActivity : BaseActivity(), NeoPossessProxy {
    private var mRootContainer: NeoPossess? = null

    companion object {
        @JvmStatic
        fun entry(mActivity: Activity, mParam: PlayingModel) {
            // The model travels as a Serializable extra under "mParam", the same key onCreate
            // reads back.
            Intent(mActivity, TransactActivity::class.java).also {
                it.putExtra("mParam", mParam)
                mActivity.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tuh_dang_pay_activity_frame)
        // The cast to a non-null PlayingModel throws when the extra is absent, so the activity
        // should be started through entry.
        val  mParam = intent.getSerializableExtra("mParam") as PlayingModel
        mRootContainer = findViewById(R.id.mPayingContainer)

        // When the container view is not found, no panel is attached and only the tap-to-close
        // zone works.
        mRootContainer?.let {
            TenderViewPanel(this, it).also { panel ->
                panel.setParam(mParam)
                panel.addToParent(this)
            }
        }

        findViewById<View>(R.id.mPayingZone).setOnClickListener {
            finish()
        }
    }

    override fun onBackPressedSupport() {
        // Back is consumed while the last content view has a non-null mPreView; otherwise default back
        // handling runs.
        mRootContainer?.getLastViewHolderContentView()?.mPreView?.run {
            return
        }
        super.onBackPressedSupport()
    }


    /**
     * The panel's request to remove itself closes the whole activity.
     */
    override fun removeAllFromParent() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including after finish from the outside tap or from
        // removeAllFromParent.
        TuhDangScrip.onPaying().payingEnd()
    }
}
