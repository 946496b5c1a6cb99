/*
 * Turns XBaseAdapter items into views from one layout. getView fetches or inflates a holder for
 * the layout, hands it and the item to the subclass's convert, and returns the holder's root view.
 */
package com.pelrovia.tukhaidang.sdk.core.element.xview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each item is one inflated layoutId, filled by {@link #convert}.
 */
public abstract class CommAdapter<T> extends XBaseAdapter<T> {

    protected final Context mContext;
    private final int mLayoutId;

    public CommAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XQuickViewHolder holder = XQuickViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Must set every view it uses, because a reused holder still carries the previous item's
     * values.
     */
    public abstract void convert(XQuickViewHolder holder, T item, int position);
}
