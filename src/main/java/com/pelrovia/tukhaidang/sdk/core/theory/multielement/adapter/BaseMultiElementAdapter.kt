/*
 * Multi-type adapter whose providers come from a BaseMultiElementProviders instance: construction
 * registers each one, and each item's itemType selects the provider that builds and binds its row.
 * The interface is also delegated to that instance, so the adapter's own listItemProvider answers
 * from it. It also holds an optional LifecycleOwner and exposes the base adapter's RecyclerView.
 */
package com.pelrovia.tukhaidang.sdk.core.theory.multielement.adapter

import androidx.lifecycle.LifecycleOwner
import com.pelrovia.tukhaidang.sdk.core.theory.adapter.RecyclerViewHolder
import com.pelrovia.tukhaidang.sdk.core.theory.multielement.theory.BaseItemProvider
import com.pelrovia.tukhaidang.sdk.core.theory.multielement.theory.BaseProviderMultiAdapter

abstract class BaseMultiElementAdapter<T : MultiElementItemEntity, P : BaseItemProvider<T, RecyclerViewHolder>>(
    mProviders: BaseMultiElementProviders<T, P>,
    mData: MutableList<T>? = null,
) :
    BaseProviderMultiAdapter<T, RecyclerViewHolder>(mData),
    BaseMultiElementProviders<T, P> by mProviders {

    var lifecycleOwner: LifecycleOwner? = null
        /**
         * Only addLifecycleOwner writes it, and passing null clears it.
         */
        private set

    /**
     * Providers register in list order. A later provider with the same itemViewType replaces an
     * earlier one.
     */
    init {
        for (itemProvider in mProviders.listItemProvider()) {
            addItemProvider(itemProvider)
        }
    }

    fun addLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwner = lifecycleOwner
    }

    override fun getItemType(data: List<T>, position: Int): Int {
        // The item's own itemType is the view type, with no mapping step.
        return data[position].itemType
    }

    fun clears(){
        // Empties the backing list and refreshes every row.
        data.clear()
        notifyDataSetChanged()
    }
    /**
     * Reads the base adapter's recyclerView property.
     */
    val jssRecyclerView get() = recyclerView
}
