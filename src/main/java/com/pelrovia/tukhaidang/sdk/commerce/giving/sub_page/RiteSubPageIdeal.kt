/*
 * Describes what the user centre needs from a page: its tab's title and icon resources, its menu
 * id, and whether the page itself is on screen. RiteActivity reads isPageOpened to decide whether
 * a tab click must pop sub-pages.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page

import android.view.View

/**
 * A page RiteActivity shows beside its tabs; pageId is its MenuButtonConfig id.
 */
interface RiteSubPageIdeal {
    fun title(): Int
    fun icon(): Int
    fun pageId(): Int
    fun onRootView(): View

    /**
     * Opened while the page itself is on screen; a sub-page started on top of it closes it.
     */
    fun onPageOpenedStatus(mOpenedStatus: Boolean)
    fun isPageOpened(): Boolean

    /**
     * Pages call these from their own visibility callbacks, as ServiceFragment does, so the opened
     * flag follows what is actually shown.
     */
    fun onPageSupportVisible() = onPageOpenedStatus(true)
    fun onPageSupportInvisible() = onPageOpenedStatus(false)
}
