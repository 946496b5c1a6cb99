/*
 * Gson models for pay channels: the base holds the pay type code and the open subclass adds the
 * icon and display name. Fields absent from the JSON keep their empty-string defaults.
 */
package com.pelrovia.tukhaidang.sdk.core.tender

import com.google.gson.annotations.SerializedName

/**
 * A pay channel of the list; payTypeName is the code sent as the order's pay type.
 */
abstract class TenderModel {
    @SerializedName("payTypeName")
    var payTypeName: String = ""

    /**
     * A channel as `/kkpaylists` sends it, filled by Gson.
     */
    open class NorPayChannelListItem : TenderModel() {
        @SerializedName("payImg")
        var payImg: String = ""

        @SerializedName("payName")
        var payName: String = ""
    }
}
