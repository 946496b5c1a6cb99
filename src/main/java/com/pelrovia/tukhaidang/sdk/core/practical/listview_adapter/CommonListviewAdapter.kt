/*
 * ListView adapter that binds each item of the caller's list into one layout through
 * ListviewViewHolder, with convert doing the binding.
 */
package com.pelrovia.tukhaidang.sdk.core.practical.listview_adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * A ListView adapter over the caller's own list: after changing it, call notifyDataSetChanged.
 */
abstract class CommonListviewAdapter<T>(
    protected val mContext: Context,
    private val mLayoutId: Int,
    protected val mDatas: List<T>
) : BaseAdapter() {

    /**
     * The list is read by reference, so size and items always follow the caller's current list.
     */
    override fun getCount(): Int = mDatas.size

    override fun getItem(position: Int): T = mDatas[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // ListView passes recycled rows as convertView, and the holder stored in such a row is
        // reused instead of inflating again.
        val holder = ListviewViewHolder.get(mContext, convertView, parent, mLayoutId)
        convert(holder, getItem(position), position)
        return holder.convertView
    }

    /**
     * The holder and item passed here come from getView and are not null, even though they are
     * typed nullable.
     */
    abstract fun convert(viewHolder: ListviewViewHolder?, item: T?, position: Int)
}
