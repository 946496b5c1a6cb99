/*
 * Extends the BaseQuickAdapter view holder with chainable setters that look up a child view by id
 * and change its visibility, text, gravity, selection, checked state or image source. Every setter
 * returns this same holder, through apply or an explicit return, so calls can be chained inside an
 * item binder.
 */
package com.pelrovia.tukhaidang.sdk.core.theory.adapter

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelrovia.tukhaidang.sdk.core.practical.JssSpannableString
import com.pelrovia.tukhaidang.sdk.core.practical.netUrl
import com.pelrovia.tukhaidang.sdk.core.practical.netUrlNor
import com.pelrovia.tukhaidang.sdk.core.practical.netVideoUrl
import com.pelrovia.tukhaidang.sdk.core.practical.safeRequestLayout

class RecyclerViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * GONE takes the view out of layout so siblings close the gap, unlike
     * setViewVisibleOrInvisible.
     */
    fun setViewVisible(@IdRes viewId: Int, visible: Boolean) = apply {
        getView<View>(viewId).let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * INVISIBLE hides the view but keeps its measured space, so the row layout does not shift.
     */
    fun setViewVisibleOrInvisible(@IdRes viewId: Int, visible: Boolean) = apply {
        getView<View>(viewId).let {
            it.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * String overload: null clears the text, and a layout pass is requested explicitly after the
     * change, which the CharSequence overload does not do.
     */
    fun setText(@IdRes viewId: Int, info: String?): RecyclerViewHolder {
        val view = getView<TextView>(viewId)
        view.text = info
        view.requestLayout()
        return this
    }

    /**
     * Delegates to the project's safeRequestLayout extension; the holder only supplies the view
     * lookup.
     */
    fun setViewRequestLayout(@IdRes viewId: Int) = apply {
        getView<View>(viewId).safeRequestLayout()
    }

    /**
     * Overrides the base CharSequence setter so the return type is this holder, keeping the extra
     * setters reachable in a chain.
     */
    override fun setText(@IdRes viewId: Int, value: CharSequence?): RecyclerViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    /**
     * Switches the TextView to a software layer before assigning the spans; only this overload
     * changes the layer type.
     */
    fun setText(@IdRes viewId: Int, value: SpannableString?): RecyclerViewHolder {
        val view = getView<TextView>(viewId)
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        view.text = value
        return this
    }


    /**
     * Null html is treated as empty text. API 24 and above use the mode-taking fromHtml with
     * FROM_HTML_MODE_LEGACY, older releases the deprecated one-argument form, with no image getter
     * or tag handler in either case.
     */
    fun setHtmlText(@IdRes viewId: Int, html: String?): RecyclerViewHolder {
        val view = getView<TextView>(viewId)
        val htmlContent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY, null, null)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html ?: "")
        }
        view.text = htmlContent
        return this
    }

    /**
     * strId is a string resource id, resolved by TextView.setText(Int).
     */
    override fun setText(@IdRes viewId: Int, strId: Int): RecyclerViewHolder {
        getView<TextView>(viewId).setText(strId)
        return this
    }

    /**
     * gravity takes Gravity flag values such as Gravity.CENTER.
     */
    fun setTextGravity(@IdRes viewId: Int, gravity: Int): RecyclerViewHolder {
        getView<TextView>(viewId).gravity = gravity
        return this
    }

    /**
     * Same VISIBLE/GONE switch as setViewVisible.
     */
    fun setJsVisible(@IdRes viewId: Int, visible: Boolean) = apply {
        getView<View>(viewId).let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Each image setter maps a null URL to an empty string before handing it to the project's
     * loading extension.
     */
    fun setImageNetUrlNor(@IdRes viewId: Int, imageUrl: String?) = apply {
        getView<ImageView>(viewId).let {
            it.netUrlNor(imageUrl ?: "")
        }
    }

    fun setImageNetUrl(@IdRes viewId: Int, imageUrl: String?) = apply {
        getView<ImageView>(viewId).let {
            it.netUrl(imageUrl ?: "")
        }
    }

    fun setVideoNetUrl(@IdRes viewId: Int, videoUrl: String?) = apply {
        getView<ImageView>(viewId).let {
            it.netVideoUrl(videoUrl ?: "")
        }
    }


    /**
     * Chosen when the argument is statically a JssSpannableString; sets the text without the layer
     * change or relayout of other overloads.
     */
    fun setText(@IdRes viewId: Int, info: JssSpannableString?) = apply {
        getView<TextView>(viewId).let {
            it.text = info
        }
    }

    /**
     * Drives selector drawables and colours keyed on state_selected.
     */
    fun setViewSelect(@IdRes viewId: Int, isSelect: Boolean) = apply {
        getView<View>(viewId).let {
            it.isSelected = isSelect
        }
    }

    /**
     * CompoundButton notifies an attached change listener only when the state actually changes.
     */
    fun setCheckBoxChecked(@IdRes viewId: Int, isChecked: Boolean) = apply {
        getView<CheckBox>(viewId).let {
            it.isChecked = isChecked
        }
    }

}
