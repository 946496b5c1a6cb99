/*
 * Robolectric tests of the SDK's RecyclerView adapters. Each test adds one header view, then lays
 * the list out by hand in a fixed 600 by 2000 pixel box so that holders exist for the positions it
 * reads. One test checks that a RecyclerQuickAdapter in a three-column grid gives the header the
 * whole row and each item one span. The other checks that a BaseMultiElementAdapter binds each
 * item through the provider whose itemViewType matches the item's itemType. It also checks that
 * clicks reach that provider with positions that leave out the header.
 */
package com.pelrovia.tukhaidang.sdk.core

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.SdkTest
import com.pelrovia.tukhaidang.sdk.core.theory.adapter.RecyclerQuickAdapter
import com.pelrovia.tukhaidang.sdk.core.theory.adapter.RecyclerViewHolder
import com.pelrovia.tukhaidang.sdk.core.theory.multielement.adapter.MultiElementItemEntity
import com.pelrovia.tukhaidang.sdk.core.theory.multielement.adapter.BaseMultiElementAdapter
import com.pelrovia.tukhaidang.sdk.core.theory.multielement.adapter.BaseMultiElementProviders
import com.pelrovia.tukhaidang.sdk.core.theory.multielement.theory.BaseItemProvider
import org.junit.Assert.assertEquals
import org.junit.Test

class AdapterTest : SdkTest() {

    /**
     * No window pass runs in these tests, so the view is measured and laid out here by hand.
     * Without this, the RecyclerView attaches no children and findViewHolderForAdapterPosition
     * finds no holder to inspect.
     */
    private fun shown(adapter: RecyclerView.Adapter<*>, lm: RecyclerView.LayoutManager): RecyclerView {
        val rv = RecyclerView(game())
        rv.layoutManager = lm
        rv.adapter = adapter
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 600, 2000)
        return rv
    }

    @Test
    fun quickAdapterFixedTypesSpanTheRow() {
        val adapter = object : RecyclerQuickAdapter<String>(R.layout.tuh_dang_login_option_item, mutableListOf("a", "b", "c", "d")) {
            override fun convert(holder: RecyclerViewHolder, item: String) {
                holder.setText(R.id.login_oi_tv, item)
            }
        }
        adapter.addHeaderView(TextView(game()))
        val lm = GridLayoutManager(game(), 3)
        val rv = shown(adapter, lm)
        // Position 0 is the header and spans all 3 columns. Positions 1 to 4 hold items a to d at
        // one span each, so item c sits at adapter position 3.
        assertEquals(listOf(3, 1, 1, 1, 1), (0..4).map { lm.spanSizeLookup.getSpanSize(it) })
        assertEquals("c", rv.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextView>(R.id.login_oi_tv).text.toString())
    }

    /**
     * itemType is what the adapter matches against each Provider's itemViewType to choose the
     * layout and binding.
     */
    class Item(override val itemType: Int, val name: String) : MultiElementItemEntity

    class Provider(override val itemViewType: Int, override val layoutId: Int, private val textId: Int, val log: MutableList<String>) :
        BaseItemProvider<Item, RecyclerViewHolder>() {
        override fun convert(helper: RecyclerViewHolder, item: Item) {
            // The type is written in front of the name so the assertion can tell which provider
            // bound each item.
            helper.setText(textId, "$itemViewType:${item.name}")
        }

        override fun onClick(helper: RecyclerViewHolder, view: View, data: Item, position: Int) {
            log += "click $itemViewType ${data.name} @$position"
        }
    }

    @Test
    fun multiElementAdapterUsesTheProviderOfEachType() {
        val log = mutableListOf<String>()
        val providers = object : BaseMultiElementProviders<Item, Provider> {
            override fun listItemProvider() = mutableListOf(
                Provider(1, R.layout.tuh_dang_login_option_item, R.id.login_oi_tv, log),
                Provider(2, R.layout.tuh_dang_login_country_item, R.id.mCode, log)
            )
        }
        val adapter = object : BaseMultiElementAdapter<Item, Provider>(providers, mutableListOf(Item(1, "a"), Item(2, "b"), Item(1, "c"))) {}
        adapter.addHeaderView(TextView(game()))
        val rv = shown(adapter, LinearLayoutManager(game()))
        val text = { pos: Int, id: Int -> rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(id).text.toString() }
        // The header shifts every item down by one: adapter positions 1, 2 and 3 hold a, b and c.
        // Item b, of type 2, is bound into the country-item layout's mCode view.
        assertEquals(listOf("1:a", "2:b", "1:c"), listOf(text(1, R.id.login_oi_tv), text(2, R.id.mCode), text(3, R.id.login_oi_tv)))
        (1..3).forEach { rv.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        // onClick receives data positions without the header, so clicks at adapter positions 1 to
        // 3 log @0 to @2.
        assertEquals(listOf("click 1 a @0", "click 2 b @1", "click 1 c @2"), log)
    }
}
