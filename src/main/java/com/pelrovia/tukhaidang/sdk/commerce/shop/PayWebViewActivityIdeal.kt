/*
 * Declares one no-argument callback, pageBack, for implementers to handle.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop

interface PayWebViewActivityIdeal {
    fun pageBack()
}
