/*
 * Multi-type RecyclerView adapter that routes each view type to a registered item provider:
 * subclasses map a position to a type in getItemType, and holder creation, binding, attach/detach
 * callbacks and clicks are all looked up by that type. Providers must be added with
 * addItemProvider before a holder of their type is created, or creation throws. Provider click
 * hooks are wired only when the matching adapter-level listener is unset. An optional fragment
 * reference is kept for callers to read through getAttachFragment.
 */
package com.pelrovia.tukhaidang.sdk.core.theory.multielement.theory

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelrovia.tukhaidang.sdk.core.theory.BaseFragment
import com.pelrovia.tukhaidang.sdk.core.theory.multielement.adapter.MultiElementItemEntity

/**
 * 描述:
 * ItemProvider的多布局适配器
 */
abstract class BaseProviderMultiAdapter<T : MultiElementItemEntity, H : BaseViewHolder>(
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, H>(0, data), LoadMoreModule {

    /**
     * Set or cleared only through attachFragment and detachFragment.
     */
    private var fragment: BaseFragment? = null

    open fun attachFragment(fragment: BaseFragment?) {
        this.fragment = fragment
    }

    fun detachFragment() {
         this.fragment = null
    }
    fun getAttachFragment() = fragment

    /**
     * Keyed by item view type; the lazy init uses no locking, so it should be created and read on
     * one thread.
     */
    protected val mItemProviders: SparseArray<BaseItemProvider<T, H>> by lazy(LazyThreadSafetyMode.NONE) {
        SparseArray()
    }

    /**
     * The provider receives the adapter first; a second provider with the same itemViewType
     * replaces the earlier one.
     */
    fun addItemProvider(provider: BaseItemProvider<T, H>) {
        provider.setAdapter(this)
        mItemProviders.put(provider.itemViewType, provider)
    }

    /**
     * 创建ViewHolder
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): H {
        // A view type with no provider throws IllegalStateException through error().
        val itemProvider = getItemProvider(viewType)
            ?: error("ViewType: $viewType no such provider found，please use addItemProvider() first!")
        // Context is stored on the provider before its onCreateViewHolder so it can inflate with
        // it; it is overwritten on each creation.
        itemProvider.context = parent.context
        val holder = itemProvider.onCreateViewHolder(parent, viewType)
        // Post-creation hook runs once per new holder, not on rebinds.
        itemProvider.onViewHolderCreated(holder, viewType)
        return holder
    }

    /**
     * Subclasses receive the full list and the position, so a type can depend on neighbouring
     * items too.
     */
    override fun getDefItemViewType(position: Int): Int {
        return getItemType(data, position)
    }

    /**
     * 返回数据的类型，对应到要绑定的provider
     */
    protected abstract fun getItemType(data: List<T>, position: Int): Int

    /**
     * 绑定数据
     */
    override fun convert(holder: H, item: T) {
        // The !! assumes the provider that created this holder's type is still registered.
        getItemProvider(holder.itemViewType)!!.convert(holder, item)
    }

    override fun convert(holder: H, item: T, payloads: List<Any>) {
        getItemProvider(holder.itemViewType)!!.convert(holder, item, payloads)
    }

    /**
     * Base listeners are bound first, then the provider fallbacks, which each check whether an
     * adapter listener is set.
     */
    override fun bindViewClickListener(viewHolder: H, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        bindClick(viewHolder)
        bindChildClick(viewHolder = viewHolder, viewType = viewType)
    }

    open fun getItemProvider(viewType: Int): BaseItemProvider<T, H>? {
        return mItemProviders[viewType]
    }

    override fun onViewAttachedToWindow(holder: H) {
        super.onViewAttachedToWindow(holder)
        // The safe call skips holders whose type has no provider.
        getItemProvider(holder.itemViewType)?.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: H) {
        super.onViewDetachedFromWindow(holder)
        getItemProvider(holder.itemViewType)?.onViewDetachedFromWindow(holder)
    }

    protected open fun bindClick(viewHolder: H) {
        if (getOnItemClickListener() == null) {
            // Installed only when the adapter has no item click listener at the time the holder is
            // bound.
            viewHolder.itemView.setOnClickListener { v ->
                val position = viewHolder.adapterPosition
                // NO_POSITION means the holder is no longer tied to an item, so the tap is
                // ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                var localPosition = position
                // Adapter positions include header views; subtracting headerLayoutCount gives the
                // data index, e.g. position 3 with one header maps to data[2].
                localPosition -= headerLayoutCount
                val itemViewType = viewHolder.itemViewType
                val provider = mItemProviders[itemViewType]
                provider!!.onClick(viewHolder, v, data[localPosition], localPosition)
            }
        }
        if (getOnItemLongClickListener() == null) {
            viewHolder.itemView.setOnLongClickListener { v ->
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    // Returning false reports the long press as unhandled.
                    return@setOnLongClickListener false
                }
                var localPosition = position
                localPosition -= headerLayoutCount
                val itemViewType = viewHolder.getItemViewType()
                val provider = mItemProviders[itemViewType]
                // The provider's boolean becomes the listener's result, deciding whether the long
                // press is consumed.
                provider!!.onLongClick(viewHolder, v, data[localPosition], localPosition)
            }
        }
    }

    protected open fun bindChildClick(viewHolder: H, viewType: Int) {
        val mAdapter = this
        if (getOnItemChildClickListener() == null) {
            // With no provider for this type the whole method returns, so the child long-click
            // block below is skipped too.
            val itemProvider = getItemProvider(viewType) ?: return
            val ids = itemProvider.getChildClickViewIds()
            // Gives the provider the same adapter reference addItemProvider already set.
            itemProvider.setAdapter(mAdapter)
            for (id in ids) {
                // Ids absent from this item layout yield null and are skipped.
                val view = viewHolder.itemView.findViewById<View>(id)
                view?.run {
                    // Forces clickable for views that are not by default, such as a plain TextView
                    // or ImageView.
                    if (!isClickable) {
                        isClickable = true
                    }
                    setOnClickListener { v ->
                        val position = viewHolder.bindingAdapterPosition
                        // bindingAdapterPosition is the position within this adapter, shifted by
                        // the header count just as in the item click path.
                        if (position == RecyclerView.NO_POSITION) {
                            return@setOnClickListener
                        }
                        val localPosition = position - mAdapter.headerLayoutCount
                        val innerData = mAdapter.data[localPosition]
                        itemProvider.onChildClick(viewHolder, v, innerData, localPosition)
                    }
                }
            }
        }
        if (getOnItemChildLongClickListener() == null) {
            val itemProvider = getItemProvider(viewType) ?: return
            val ids = itemProvider.getChildLongClickViewIds()
            for (id in ids) {
                val view = viewHolder.itemView.findViewById<View>(id)
                view?.run {
                    // Same forcing as above, for long presses.
                    if (!isLongClickable) {
                        isLongClickable = true
                    }
                    setOnLongClickListener { v ->
                        val position = viewHolder.adapterPosition
                        if (position == RecyclerView.NO_POSITION) {
                            return@setOnLongClickListener false
                        }
                        val localPosition = position - mAdapter.headerLayoutCount
                        val innerData = mAdapter.data[localPosition]
                        // The provider's return value decides whether the long press is consumed.
                        itemProvider.onChildLongClick(viewHolder, v, innerData, localPosition)
                    }
                }
            }
        }
    }
}
