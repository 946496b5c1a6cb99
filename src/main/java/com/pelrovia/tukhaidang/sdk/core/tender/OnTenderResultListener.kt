/*
 * Callbacks a pay helper uses to report a payment's result, an exit without one, and whether its
 * dialog is shown.
 */
package com.pelrovia.tukhaidang.sdk.core.tender

/**
 * Told by the pay helper how a payment ended.
 */
interface OnTenderResultListener {
    fun onResult(notifyStatus: Boolean, msg: String)

    /** The pay page was left without a result. */
    fun onVanish()

    fun onShowDialog(isShowDialog: Boolean)
}
