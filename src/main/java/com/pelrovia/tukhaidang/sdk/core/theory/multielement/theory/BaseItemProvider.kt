/*
 * Per-view-type row logic for BaseProviderMultiAdapter: the adapter gives it a context and a weak
 * link back, asks it to create holders from layoutId, and forwards binding, attach, detach and
 * click events to it. The holder class is found by reflection from the H argument, and the two
 * mutable id lists are what the adapter reads when it binds child listeners.
 */
package com.pelrovia.tukhaidang.sdk.core.theory.multielement.theory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelrovia.tukhaidang.sdk.core.theory.multielement.adapter.MultiElementItemEntity
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType

/**
 * Binds the items of one view type in a [BaseProviderMultiAdapter].
 */
abstract class BaseItemProvider<T : MultiElementItemEntity, H : BaseViewHolder> {

    lateinit var context: Context

    /**
     * Weak, so the provider does not keep a discarded adapter alive; getAdapter returns null once
     * it is collected.
     */
    private var weakAdapter: WeakReference<BaseProviderMultiAdapter<T, H>>? = null
    private val clickViewIds = ArrayList<Int>()
    private val longClickViewIds = ArrayList<Int>()

    abstract val itemViewType: Int

    @get:LayoutRes
    abstract val layoutId: Int

    abstract fun convert(helper: H, item: T)

    open fun convert(helper: H, item: T, payloads: List<Any>) {}

    internal fun setAdapter(adapter: BaseProviderMultiAdapter<T, H>) {
        weakAdapter = WeakReference(adapter)
    }

    open fun getAdapter(): BaseProviderMultiAdapter<T, H>? = weakAdapter?.get()

    /**
     * Inflates [layoutId] into a holder of the class this provider names as H (it needs a (View)
     * constructor).
     */
    @Suppress("UNCHECKED_CAST")
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // A holder class without a public (View) constructor makes getConstructor throw
        // NoSuchMethodException.
        return holderClass().getConstructor(View::class.java).newInstance(view) as H
    }

    private fun holderClass(): Class<*> {
        var c: Class<*>? = javaClass
        while (c != null) {
            val t = c.genericSuperclass
            // Walks up to the class that extends BaseItemProvider with type arguments; a subclass
            // declared as BaseItemProvider<Item, MyHolder> yields MyHolder at index 1.
            if (t is ParameterizedType && t.rawType == BaseItemProvider::class.java) {
                // If H is still a type variable there, as in a generic intermediate subclass, it
                // is not a Class and BaseViewHolder is used.
                return t.actualTypeArguments[1] as? Class<*> ?: BaseViewHolder::class.java
            }
            c = c.superclass
        }
        return BaseViewHolder::class.java
    }

    open fun onViewHolderCreated(viewHolder: H, viewType: Int) {}

    open fun onViewAttachedToWindow(holder: H) {}

    open fun onViewDetachedFromWindow(holder: H) {}

    open fun onClick(helper: H, view: View, data: T, position: Int) {}

    open fun onLongClick(helper: H, view: View, data: T, position: Int): Boolean = false

    open fun onChildClick(helper: H, view: View, data: T, position: Int) {}

    open fun onChildLongClick(helper: H, view: View, data: T, position: Int): Boolean = false

    fun getChildClickViewIds(): ArrayList<Int> = clickViewIds

    fun getChildLongClickViewIds(): ArrayList<Int> = longClickViewIds
}
