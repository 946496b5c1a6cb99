/*
 * Spannable text with a current range: first moves the range and bold applies a bold span over it.
 * Both return this, so calls can be chained.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/** Spannable text: pick a range with first(..), then style it (bold()). */
class JssSpannableString(context: Context, text: CharSequence) : SpannableString(text) {
    private var start = 0
    private var end = 0

    /** Selects the first occurrence of [target] (an empty range when absent). */
    fun first(target: String) = apply {
        val index = toString().indexOf(target)
        // For "Pay 10 coins", first("10") gives start 4 and end 6. Before any call to first, the
        // range is 0 to 0.
        start = if (index < 0) 0 else index
        end = if (index < 0) 0 else index + target.length
    }

    fun bold() = apply {
        setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
