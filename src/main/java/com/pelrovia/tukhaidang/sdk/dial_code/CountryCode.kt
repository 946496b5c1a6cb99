/*
 * Holds one dial code entry. toString prints it as "+dialCode", for example "+84".
 */
package com.pelrovia.tukhaidang.sdk.dial_code

/**
 * One entry of R.array.tuh_dang_CountryCodes ("dialCode,COUNTRY"), e.g. "84,VN".
 */
data class CountryCode(val dialCode: String, val country: String) {
    override fun toString() = "+$dialCode"

    companion object {
        /**
         * An item with no comma throws an index error.
         */
        @JvmStatic
        fun parse(item: String): CountryCode =
            item.split(",").let { CountryCode(it[0], it[1]) }
    }
}
