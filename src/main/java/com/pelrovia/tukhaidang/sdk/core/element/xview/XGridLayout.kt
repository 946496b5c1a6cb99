/*
 * Lays adapter items into a GridLayout and rebuilds them whenever the adapter reports a change.
 * setAdapter and setMaxItem both end in fill, and the registered observer also calls fill. The
 * grid therefore always mirrors the first maxItem items.
 */
package com.pelrovia.tukhaidang.sdk.core.element.xview

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.widget.GridLayout
import com.pelrovia.tukhaidang.sdk.core.element.xview.adapter.XBaseAdapter

/**
 * A grid (android:columnCount, one column by default) holding one view per adapter item, at most
 * maxItem of them; columns share the width.
 */
class XGridLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

    private var mAdapter: XBaseAdapter<*>? = null
    private var mMaxItem = Int.MAX_VALUE
    private val mObserver = object : DataSetObserver() {
        override fun onChanged() = fill()
        override fun onInvalidated() = fill()
    }

    init {
        // A grid with no column count from XML is forced to one column, so auto-placement has
        // somewhere to wrap.
        if (columnCount <= 0) columnCount = 1
    }

    fun setAdapter(adapter: XBaseAdapter<*>?) {
        // The old adapter is unhooked first, so its later changes no longer refill this grid.
        mAdapter?.unregisterDataSetObserver(mObserver)
        mAdapter = adapter
        adapter?.registerDataSetObserver(mObserver)
        fill()
    }

    fun setMaxItem(maxItem: Int) {
        mMaxItem = maxItem
        fill()
    }

    private fun fill() {
        // Every fill discards all child views and asks the adapter for new ones with a null
        // convertView, so nothing is recycled. For example, 5 items, 2 columns and maxItem 3 give
        // three views in two rows.
        removeAllViews()
        val adapter = mAdapter ?: return
        for (i in 0 until minOf(adapter.count, mMaxItem)) {
            // Width 0 with column weight 1 splits the width evenly between columns. Undefined
            // specs let GridLayout place children left to right, wrapping at columnCount.
            val params = LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f)).apply { width = 0 }
            addView(adapter.getView(i, null, this), params)
        }
    }
}
