/*
 * Inflates the notice layout into itself, keeps its text view, and lets FloatWindowManager set the
 * notice text and the action of its button. The first init block must run before the second,
 * because the second looks up a view that only the inflate creates.
 */
package com.pelrovia.tukhaidang.sdk.flyer

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.pelrovia.tukhaidang.sdk.R

class NoticeFloatWindow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FloatWindowView(context, attrs, defStyle) {
    init {
        inflate(context, R.layout.tuh_dang_notice_v2, this)
    }

    private var hintTv: TextView? = null

    /**
     * Kotlin runs init blocks and property initializers in source order, so this runs after the
     * inflate and after hintTv is set to null. Placed before the inflate, findViewById would find
     * nothing, hintTv would stay null, and setContent would silently do nothing.
     */
    init {
        hintTv = findViewById(R.id.m_notice_tv)
    }

    /**
     * The content is parsed as HTML, so its tags are rendered, not shown as text.
     */
    fun setContent(mContent: String) {
        hintTv?.text = Html.fromHtml(mContent)
    }

    /**
     * Each call replaces the button's listener. A null callback leaves a click that does nothing.
     */
    fun onCloseView(callbacks: (() -> Unit)?) {
        findViewById<View>(R.id.m_notice_btn).setOnClickListener {
            callbacks?.invoke()
        }
    }
}
