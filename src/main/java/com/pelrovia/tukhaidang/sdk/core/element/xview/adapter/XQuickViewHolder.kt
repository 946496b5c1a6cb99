/*
 * Wraps one inflated item view and caches lookups of its children, so binding code can chain
 * setters by view id. The holder stores itself in the root view's tag, which is how get recognises
 * a view it already built. A convertView whose tag holds anything else is ignored, and a new view
 * is inflated.
 */
package com.pelrovia.tukhaidang.sdk.core.element.xview.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pelrovia.tukhaidang.sdk.core.practical.netUrl

class XQuickViewHolder private constructor(val convertView: View) {

    private val mViews = SparseArray<View>()

    companion object {
        /** Reuses convertView's holder when there is one, else inflates layoutId. */
        @JvmStatic
        fun get(context: Context, convertView: View?, parent: ViewGroup?, layoutId: Int): XQuickViewHolder =
            convertView?.tag as? XQuickViewHolder
                ?: XQuickViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)).also {
                    // Inflated with attachToRoot false, so parent only supplies layout params and
                    // the caller adds the view itself.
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

    fun setOnClickListener(id: Int, listener: View.OnClickListener?) = apply {
        getView<View>(id).setOnClickListener(listener)
    }

    fun setImgNet(id: Int, url: String) = apply { getView<ImageView>(id).netUrl(url) }
}
