/*
 * Keeps one lazily created holder whose config stays null until assigned.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model

class GameConfigHolder private constructor() {

    companion object {
        private var mHolder: GameConfigHolder? = null
        fun  getInstance(): GameConfigHolder {
            return mHolder ?: (GameConfigHolder().also { mHolder = it })
        }

    }

    var config: GameConfigBean? = null

}
