/*
 * Shows every dial code entry in a full-screen list on top of the possess view holder. initView
 * runs only on the first attach: it sets the top padding from anchorHeight, binds each row and
 * marks the current code selected. A tap stores the picked code, passes it to the callback and
 * removes the panel unless autoDis is off. Call setAnchorHeight before the first attach. The
 * current code is read on every row bind.
 */
package com.pelrovia.tukhaidang.sdk.dial_code

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder

/**
 * The dial code list from R.array.tuh_dang_CountryCodes; the current code is marked selected.
 * A pick goes to the callback, and the panel removes itself too when autoDis is on.
 */
class CountryCodePanelViewPanel(context: Context, mParentView: ViewGroup) :
    NeoPossessViewHolder(context, mParentView) {

    private var mListView: ListView? = null
    private var anchorHeight = 0
    private var isAutoDis = true
    private var mCurrentCountryCode: CountryCode? = null
    private var callback: ((CountryCode) -> Unit)? = null
    /**
     * Parsed once at construction, in resource order, so list positions index this list directly.
     */
    private val mCodes = context.resources.getStringArray(R.array.tuh_dang_CountryCodes)
        .map { CountryCode.parse(it) }

    override fun getLayoutId() = R.layout.tuh_dang_login_country_panel

    /**
     * Overrides the base wrap-content size so the panel covers its parent.
     */
    override fun layoutParams(): FrameLayout.LayoutParams = super.layoutParams().apply {
        width = FrameLayout.LayoutParams.MATCH_PARENT
        height = FrameLayout.LayoutParams.MATCH_PARENT
    }

    override fun initView() {
        mListView = mContentView?.findViewById(R.id.mListView)
        mListView?.setPadding(0, anchorHeight, 0, 0)
        mListView?.adapter = object : ArrayAdapter<CountryCode>(
            mContext, R.layout.tuh_dang_login_country_item, R.id.mCode, mCodes
        ) {
            // super.getView inflates the item layout and writes toString into mCode. Both texts
            // are then set here so the country shows as well.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val item = mCodes[position]
                view.findViewById<TextView>(R.id.mCode).text = "+${item.dialCode}"
                view.findViewById<TextView>(R.id.mCountry).text = item.country
                // Data class equality compares both fields, so a separately parsed equal entry is
                // still marked.
                view.isSelected = item == mCurrentCountryCode
                return view
            }
        }
        mListView?.setOnItemClickListener { _, _, position, _ ->
            mCurrentCountryCode = mCodes[position]
            callback?.invoke(mCodes[position])
            if (isAutoDis) removeFromParent()
        }
    }

    /**
     * The value is read in initView and onStatusBar. After the first attach, a change shows only
     * on the next onStatusBar call.
     */
    fun setAnchorHeight(anchorHeight: Int) {
        this.anchorHeight = anchorHeight
    }

    fun setCurrentCountryCode(mCurrentCountryCode: CountryCode?) {
        this.mCurrentCountryCode = mCurrentCountryCode
    }

    fun setAutoDis(isAutoDis: Boolean) {
        this.isAutoDis = isAutoDis
    }

    fun setCallback(callback: (CountryCode) -> Unit) {
        this.callback = callback
    }

    /**
     * Keeps the list clear of the status bar: the top padding becomes the anchor height plus it.
     */
    fun onStatusBar(statusBarHeight: Int) {
        // With an anchor of 120 and a status bar of 60, the top padding is 180. Before initView
        // the list is null, and this does nothing.
        mListView?.setPadding(0, anchorHeight + statusBarHeight, 0, 0)
    }
}
