package com.pelrovia.tukhaidang.sdk

import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import org.junit.Assert.assertFalse
import org.junit.Test

class SmokeTest : SdkTest() {
    @Test
    fun guestLoginTwice() {
        guestLogin()
        assertFalse(TuhDangScrip.userEvent().isLogOut())
    }

    @Test
    fun guestLoginAgain() {
        guestLogin()
        assertFalse(TuhDangScrip.userEvent().isLogOut())
    }
}
