/*
 * RecyclerQuickAdapter is a generic list adapter built on BaseQuickAdapter. It turns on the
 * library's load-more, up-fetch and drag support by returning the library's base module for each.
 * It sizes grid cells so that fixed view types fill a whole row. Both constructors register the
 * adapter as its own span-size lookup, and convert binds nothing, so subclasses supply the row
 * binding.
 */
package com.pelrovia.tukhaidang.sdk.core.theory.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.BaseUpFetchModule;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.module.UpFetchModule;

import java.util.List;

public class RecyclerQuickAdapter<T> extends BaseQuickAdapter<T, RecyclerViewHolder>
    implements GridSpanSizeLookup, LoadMoreModule, UpFetchModule, DraggableModule {
    public RecyclerQuickAdapter(int layoutResId) {
        super(layoutResId);
        // Registers this adapter as the span lookup, so getSpanSize below decides cell widths
        // whenever the list uses a GridLayoutManager.
        setGridSpanSizeLookup(this);
    }

    public RecyclerQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        setGridSpanSizeLookup(this);
    }

    public RecyclerView getJssRecyclerView() {
        return super.getRecyclerView();
    }

    /**
     * Empty on purpose here; a subclass overrides it to fill each row's views from its item.
     */
    @Override
    protected void convert(RecyclerViewHolder holder, T item) {

    }

    /**
     * Empties the backing list in place rather than replacing it, then redraws every row.
     */
    public void clears() {
        getData().clear();
        notifyDataSetChanged();
    }

    /**
     * Exposes the library's fixed-view-type check to callers outside the adapter.
     */
    public boolean isOnFixedViewType(int type) {
        return isFixedViewType(type);
    }

    /**
     * Fixed view types take the whole row of a grid.
     *
     * @param gridLayoutManager
     * @param viewType
     * @param position
     * @return
     */
    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
        // Example: with a span count of 3, a fixed-type item returns 3 and takes the row alone,
        // while any other item returns 1, so three of them share a row.
        return isFixedViewType(viewType) ? gridLayoutManager.getSpanCount() : 1;
    }


    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public BaseUpFetchModule addUpFetchModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseUpFetchModule(baseQuickAdapter);
    }

    @Override
    public BaseDraggableModule addDraggableModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseDraggableModule(baseQuickAdapter);
    }
}
