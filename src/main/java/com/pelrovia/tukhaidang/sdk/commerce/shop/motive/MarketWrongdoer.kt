/*
 * Process-wide holder for the MarketTopic of the current payment: onPlayingParam stores it and
 * returns a new builder, getIPayListener hands it back, and payingEnd drops it.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.motive

class MarketWrongdoer private constructor() {
    /**
     * Null before onPlayingParam and after payingEnd.
     */
    private var mMarketTopic: MarketTopic? = null

    companion object {
        private var mInstance: MarketWrongdoer? = null

        /**
         * Creates the single instance on the first call and returns that same instance afterwards.
         */
        @JvmStatic
        fun getInstance(): MarketWrongdoer {
            if (mInstance == null) {
                mInstance = MarketWrongdoer()
            }

            return mInstance!!
        }
    }

    /**
     * Replaces any topic left over from an earlier payment.
     */
    fun onPlayingParam(mMarketTopic: MarketTopic?): MarketVirginiaBuilder {
        this.mMarketTopic = mMarketTopic
        return MarketVirginiaBuilder()
    }

    fun getIPayListener(): MarketTopic? {
        return mMarketTopic
    }

    /**
     * Clears the topic so later getIPayListener calls return null.
     */
    fun payingEnd() {
        mMarketTopic = null
    }
}
