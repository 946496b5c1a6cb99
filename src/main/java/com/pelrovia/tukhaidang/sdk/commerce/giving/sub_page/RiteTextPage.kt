/*
 * Base for the user centre's plain sub-pages. A subclass supplies a title and a text, and
 * onInitView puts them into a shared layout whose title bar also serves as the back button.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.theory.BaseFragment

/**
 * A sub-page of the user centre: a title bar whose back pops, and one text.
 */
abstract class RiteTextPage : BaseFragment() {

    /**
     * Both are read once, in onInitView, once the fragment is attached, so subclasses may use
     * their arguments and getString here.
     */
    abstract fun pageTitle(): String
    abstract fun pageContent(): String

    override fun getLayoutId(): Int {
        return R.layout.tuh_dang_user_text_page
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        view.findViewById<TextView>(R.id.mNavBack).apply {
            text = pageTitle()
            setOnClickListener { pop() }
        }
        view.findViewById<TextView>(R.id.mContent).text = pageContent()
    }
}
