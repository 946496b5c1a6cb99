/*
 * Gson-mapped menu button entry whose id is expected to match one of the companion constants.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model

import com.google.gson.annotations.SerializedName

data class MenuButtonConfig(
    @SerializedName("id")
    var id: Int,
    @SerializedName("isHide")
    // 如果为0=显示，1=隐藏
    var isHide: Int = -1
) {

    companion object {
        const val gift_bag = 1
        const val Charged = 3
        const val server = 2
        const val profile = 4
        const val squarer = 100
    }

    /**
     * Only 1 hides the button; the default -1 and 0 both count as shown.
     */
    fun isOnHide() = isHide == 1
}
