/*
 * Abstract panel that shows a list of saved accounts, lets the user pick one or delete one, and
 * reports both by list position. initView fills a list from the subclass's onAccountList and binds
 * it to an ArrayAdapter that wraps that same list, so removals through the adapter change the
 * backing list too. Row clicks go to onAction and delete-icon clicks go to onItemDeleteAction.
 * Width and height come from two public fields read when layout params are built.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.user_account_switch

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.element.possess.NeoPossessViewHolder
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser

//Neo弹窗
// * onAction 系列选择了position
abstract class HistoryAccountViewPanel constructor(context: Context, mParentView: ViewGroup) :
    NeoPossessViewHolder(context, mParentView), AdapterView.OnItemClickListener {

    private var mArrayAdapter: ArrayAdapter<AuthUser>? = null
    private var mListView: ListView? = null
    /**
     * Backing list handed to the adapter; the adapter's remove edits this list in place.
     */
    private val mLs = mutableListOf<AuthUser>()
    /**
     * By default the panel fills its parent.
     */
    var mViewWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT
    var mViewHeight: Int = ViewGroup.LayoutParams.MATCH_PARENT


    override fun initView() {
        mListView = mContentView?.findViewById(R.id.mListView)
        // Accounts are appended to whatever the list already holds.
        mLs.addAll(onAccountList())
        mArrayAdapter = object : ArrayAdapter<AuthUser>(
            mContext, R.layout.tuh_dang_login_option_item,
            R.id.login_oi_tv, mLs
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val mView = super.getView(position, convertView, parent)
                val mTextView = mView.findViewById<TextView>(R.id.login_oi_tv)
                // The row shows the account's user field, or an empty string when it is null,
                // instead of the adapter's default text.
                mTextView.text = mLs[position].user ?: ""
                val mImg = mView.findViewById<View>(R.id.img_login_delete)
                // The position is captured when the row is bound; after a removal the adapter
                // refreshes, so rows are rebound with new positions.
                mImg.setOnClickListener {
                    onDelete(position)

                }
                return mView
            }
        }
        mListView?.adapter = mArrayAdapter
        mListView?.onItemClickListener = this
    }

    private fun onDelete(position: Int) {
        // The item at this position is removed from the adapter and mLs; the callback then
        // receives the index the item had before removal.
        mArrayAdapter?.remove(mArrayAdapter?.getItem(position))
        onItemDeleteAction?.invoke(position)
    }

    override fun getLayoutId(): Int = R.layout.tuh_dang_history_account_view_holder

    /**
     * Uses the current values of mViewWidth and mViewHeight each time it is called.
     */
    override fun layoutParams(): FrameLayout.LayoutParams {
        val lp = super.layoutParams()
        lp.width = mViewWidth
        lp.height = mViewHeight
        return lp
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // The position indexes mLs; nothing happens when onAction is unset.
        onAction?.invoke(position)
    }


    /**
     * 处理事件
     */
    var onItemDeleteAction: ((Int) -> Unit)? = null
    /**
     * Called with the position of the row that was clicked.
     */
    var onAction: ((Int) -> Unit)? = null


    /**
     * 当前的账号列表
     */
    abstract fun onAccountList(): MutableList<AuthUser>

}
