package com.pelrovia.tukhaidang.sdk.core.theory.multielement.adapter

import androidx.lifecycle.LifecycleOwner
import com.pelrovia.tukhaidang.sdk.core.theory.adapter.RecyclerViewHolder
import com.pelrovia.tukhaidang.sdk.core.theory.multielement.theory.SupperItemProvider
import com.pelrovia.tukhaidang.sdk.core.theory.multielement.theory.SupperProviderDiversityAdapter

abstract class TheoryMultiElementAdapter<T : MultiElementItemEntity, P : SupperItemProvider<T, RecyclerViewHolder>>(
    mProviders: TheoryMultiElementProviders<T, P>,
    mData: MutableList<T>? = null,
) :
    SupperProviderDiversityAdapter<T, RecyclerViewHolder>(mData),
    TheoryMultiElementProviders<T, P> by mProviders {

    var lifecycleOwner: LifecycleOwner? = null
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
    val jssRecyclerView get() = recyclerView
}
