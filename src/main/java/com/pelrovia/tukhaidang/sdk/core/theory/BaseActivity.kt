/*
 * Routes the back press through an overridable onBackPressedSupport, where the top fragment of the
 * shared container chooses between popping and finishing.
 */
package com.pelrovia.tukhaidang.sdk.core.theory

import androidx.appcompat.app.AppCompatActivity
import com.pelrovia.tukhaidang.sdk.R

/**
 * Fragments started by [BaseFragment.start] live in R.id.tuh_dang_coreb_fragment_container.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onBackPressed() {
        onBackPressedSupport()
    }

    /**
     * Pops the fragment back stack while the top fragment allows it, else closes the activity.
     */
    open fun onBackPressedSupport() {
        val fm = supportFragmentManager
        val top = fm.findFragmentById(R.id.tuh_dang_coreb_fragment_container) as? BaseFragment
        // A top that is not a BaseFragment gives null, and null != false, so with one stack entry
        // and a plain Fragment on top it pops.
        if (fm.backStackEntryCount > 0 && top?.mSuperBackPressedSupport != false) {
            fm.popBackStack()
        } else {
            finish()
        }
    }
}
