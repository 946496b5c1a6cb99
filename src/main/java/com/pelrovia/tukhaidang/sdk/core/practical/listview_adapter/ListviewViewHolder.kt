/*
 * Row holder for ListView adapters. get reuses the holder stored in a recycled row's tag, or
 * inflates a new row and tags it, so each row keeps one holder for its lifetime. Setters look up
 * views by id through a cache kept per holder, and return the holder so calls can be chained.
 */
package com.pelrovia.tukhaidang.sdk.core.practical.listview_adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pelrovia.tukhaidang.sdk.core.practical.netUrl
import com.pelrovia.tukhaidang.sdk.core.practical.netUrlNor

class ListviewViewHolder private constructor(val convertView: View) {

    private val mViews = SparseArray<View>()

    companion object {
        /** Reuses convertView's holder when there is one, else inflates layoutId. */
        @JvmStatic
        fun get(context: Context, convertView: View?, parent: ViewGroup?, layoutId: Int): ListviewViewHolder =
            convertView?.tag as? ListviewViewHolder
                ?: ListviewViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)).also {
                    // Without this tag, get could not recognise the row when ListView hands it
                    // back.
                    it.convertView.tag = it
                }
    }

    @Suppress("UNCHECKED_CAST")
    fun <V : View> getView(id: Int): V =
        (mViews[id] ?: convertView.findViewById<View>(id).also { mViews.put(id, it) }) as V

    fun setText(id: Int, text: CharSequence?) = apply { getView<TextView>(id).text = text }

    fun setVisible(id: Int, visible: Boolean) = apply {
        getView<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBgResource(id: Int, resId: Int) = apply { getView<View>(id).setBackgroundResource(resId) }

    fun setImageResource(id: Int, resId: Int) = apply { getView<ImageView>(id).setImageResource(resId) }

    /** Loads through the image cache (ACache); a null url counts as empty. */
    fun setImageByUrl(id: Int, url: String?) = apply { getView<ImageView>(id).netUrl(url ?: "") }

    /**
     * Applies the same null-to-empty rule as setImageByUrl, then passes the url to netUrlNor.
     */
    fun setImageByNorUrl(id: Int, url: String?) = apply { getView<ImageView>(id).netUrlNor(url ?: "") }

    /**
     * The selected state drives selector drawables and colour state lists.
     */
    fun setViewSelected(id: Int, selected: Boolean) = apply { getView<View>(id).isSelected = selected }
}
