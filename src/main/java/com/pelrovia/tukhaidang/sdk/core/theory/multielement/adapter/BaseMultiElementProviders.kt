/*
 * Supplies the item providers a BaseMultiElementAdapter registers; the adapter also delegates this
 * interface to the same instance, so its listItemProvider answers from it.
 */
package com.pelrovia.tukhaidang.sdk.core.theory.multielement.adapter

import com.pelrovia.tukhaidang.sdk.core.theory.adapter.RecyclerViewHolder
import com.pelrovia.tukhaidang.sdk.core.theory.multielement.theory.BaseItemProvider

interface BaseMultiElementProviders<T : MultiElementItemEntity, P : BaseItemProvider<T, RecyclerViewHolder>> {

    /**
     * The adapter registers every provider in this list once, when it is built.
     */
    fun listItemProvider(): MutableList<P>

}
