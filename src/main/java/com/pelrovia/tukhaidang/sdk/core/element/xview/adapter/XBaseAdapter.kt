package com.pelrovia.tukhaidang.sdk.core.element.xview.adapter

import android.widget.BaseAdapter

/**
 * Holds the items shown by an XGridLayout.
 */
abstract class XBaseAdapter<T> : BaseAdapter() {

    protected val mData: MutableList<T> = mutableListOf()

    override fun getCount(): Int = mData.size

    override fun getItem(position: Int): T = mData[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /** Replaces every item and refreshes. */
    fun replaceAll(list: List<T>) {
        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }
}
