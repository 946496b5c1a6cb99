/*
 * Keeps the end compound drawable in step with focus and text. updateDelete runs after each text
 * change, on each focus change and once at construction. It keeps the start, top and bottom
 * drawables and swaps only the end one. Touches are checked against the icon's area before normal
 * handling.
 */
package com.pelrovia.tukhaidang.sdk.core.element

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.pelrovia.tukhaidang.sdk.R

/**
 * An EditText showing a delete icon at its end while it has focus and text; tapping it clears.
 */
class EditTextWithDelete @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val mDelete = ContextCompat.getDrawable(context, R.drawable.tuh_dang_coreb_delete)

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateDelete()
        })
        updateDelete()
    }

    fun getTextString(): String = text?.toString() ?: ""

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateDelete()
    }

    private fun updateDelete() {
        val d = compoundDrawables
        // The drawables are re-read each time, so drawables set from XML on the other three sides
        // survive.
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], if (hasFocus() && length() > 0) mDelete else null, d[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The icon's area is everything right of the total right padding. E.g. in a 300px-wide
        // view with 60px total right padding, a touch-up at x 240 or more clears the text.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null &&
            event.x >= width - totalPaddingRight
        ) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
