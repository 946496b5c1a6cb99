/*
 * A lazily created singleton: getInstance builds the one instance on its first call and returns
 * that same instance afterwards.
 */
package com.pelrovia.tukhaidang.sdk.commerce.be_updata

class VerReqProxy private constructor() {
    companion object {
        private var mInstance: VerReqProxy? = null

        @JvmStatic
        fun getInstance(): VerReqProxy = mInstance ?: VerReqProxy().also { mInstance = it }
    }
}
