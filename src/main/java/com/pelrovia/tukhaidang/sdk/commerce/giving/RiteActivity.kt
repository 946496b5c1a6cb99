/*
 * Shows the user centre: a row of tabs built from the game config's menu buttons, with one page
 * fragment beside them. onCreate takes the requested page id and falls back to the profile when no
 * page class exists for it; it then builds the tabs and opens the page. The static entry methods
 * start the screen with that id as an extra. Tab clicks go through openPage, which swaps the
 * fragment kept under one tag and marks the matching tab selected, using each tab's tag as its
 * page id. A local broadcast matching RiteReceiver's filter finishes the screen.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.giving.receiver.RiteReceiver
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.RiteSubPageIdeal
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.profile.ProfileFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.ServiceFragment
import com.pelrovia.tukhaidang.sdk.core.theory.BaseActivity
import com.pelrovia.tukhaidang.sdk.core.theory.BaseFragment
import com.pelrovia.tukhaidang.sdk.core.universal_model.GameConfigBean
import com.pelrovia.tukhaidang.sdk.core.universal_model.MenuButtonConfig
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

/**
 * The user centre: a tab per menu page that has a class here, the chosen page beside them.
 */
class RiteActivity : BaseActivity() {

    companion object {
        private const val PAGE_ID = "pageId"
        private const val PAGE_TAG = "RiteSubPage"

        @JvmStatic
        @JvmOverloads
        fun entryUserCenter(mActivity: Activity, pageId: Int = MenuButtonConfig.profile) {
            mActivity.startActivity(Intent(mActivity, RiteActivity::class.java).putExtra(PAGE_ID, pageId))
        }

        @JvmStatic
        fun entryService(mActivity: Activity) {
            entryUserCenter(mActivity, MenuButtonConfig.server)
        }

        /**
         * Menu ids without a page here (gift bag, top-up, square) give null.
         */
        private fun newPage(pageId: Int): BaseFragment? = when (pageId) {
            MenuButtonConfig.profile -> ProfileFragment.newInstance()
            MenuButtonConfig.server -> ServiceFragment.newInstance()
            else -> null
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the broadcast finishes only a live
     * instance.
     */
    private val mReceiver = RiteReceiver { finish() }
    private var mTabs: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tuh_dang_user_rite_activity)
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, RiteReceiver.getIntentFilter())
        mTabs = findViewById(R.id.mTabs)
        findViewById<View>(R.id.mClose).setOnClickListener { finish() }

        // a menu id with no page here opens the profile
        val pageId = intent.getIntExtra(PAGE_ID, MenuButtonConfig.profile).takeIf { newPage(it) != null } ?: MenuButtonConfig.profile
        // a menu id whose isMessage is "1" has a message: its tab gets a dot
        val mRead = TuhDangScrip.getConfigurator().getGameReadStatus()?.toMap() ?: emptyMap()
        // With no config loaded yet, the button list of a default GameConfigBean is used.
        val mConfigs = (TuhDangScrip.getConfigurator().getGameConfig() ?: GameConfigBean()).getButtonConfigLs()
        // hidden pages get no tab, unless it is the page asked for
        mConfigs.filter { !it.isOnHide() || it.id == pageId }.forEach { addTab(it.id, mRead[it.id.toString()] == "1") }
        // The requested page always gets a tab, even when the config lacks it. addTab still adds
        // nothing when newPage yields no RiteSubPageIdeal.
        if (mTabs?.findViewWithTag<View>(pageId) == null) addTab(pageId, false)
        // After recreation the fragment manager restores the page under PAGE_TAG, so the page is
        // opened only on first creation.
        if (savedInstanceState == null) openPage(pageId)
    }

    private fun addTab(pageId: Int, hasMsg: Boolean) {
        // The page built here only supplies the icon and title; openPage builds its own instance.
        val page = newPage(pageId) as? RiteSubPageIdeal ?: return
        val tab = layoutInflater.inflate(R.layout.tuh_dang_user_rite_tab, mTabs, false)
        tab.findViewById<ImageView>(R.id.mIcon).setImageResource(page.icon())
        tab.findViewById<TextView>(R.id.mTitle).setText(page.title())
        tab.findViewById<View>(R.id.mDot).visibility = if (hasMsg) View.VISIBLE else View.GONE
        // The tag is the page id, which both onCreate's findViewWithTag and openPage's selection
        // loop match on.
        tab.tag = pageId
        tab.setOnClickListener { openPage(pageId) }
        mTabs?.addView(tab)
    }

    /**
     * Shows the page of pageId: its own tab again closes the sub-pages started on it.
     */
    private fun openPage(pageId: Int) {
        val mCurrent = supportFragmentManager.findFragmentByTag(PAGE_TAG) as? RiteSubPageIdeal
        // Clicking the tab of the page already shown, while isPageOpened is true, changes nothing.
        if (mCurrent?.pageId() == pageId && mCurrent.isPageOpened()) return
        // Pops every back stack entry, i.e. the sub-pages started on the current page, before
        // switching pages or returning to the same one.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // For the same page, the pop above is all that happens; any other page replaces the one
        // stored under PAGE_TAG.
        if (mCurrent?.pageId() != pageId) {
            val page = newPage(pageId) ?: return
            // commitNow makes the next findFragmentByTag see the new page at once.
            supportFragmentManager.beginTransaction()
                .replace(R.id.tuh_dang_coreb_fragment_container, page, PAGE_TAG)
                .commitNow()
        }
        for (i in 0 until (mTabs?.childCount ?: 0)) {
            // The tag is boxed and == compares with equals, so exactly the tab whose tag equals
            // pageId ends up selected.
            mTabs?.getChildAt(i)?.let { it.isSelected = it.tag == pageId }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver)
    }
}
