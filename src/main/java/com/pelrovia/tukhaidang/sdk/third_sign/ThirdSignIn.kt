package com.pelrovia.tukhaidang.sdk.third_sign

import com.pelrovia.tukhaidang.sdk.core.practical.other_enter.ArizonaGearman
import standin.signin.SignInStandIn

/**
 * Asks the sign-in stand-in for the provider's account; null when it has none.
 */
internal fun signInAs(provider: String, mType: String): ArizonaGearman? {
    val account = SignInStandIn.getInstance().signIn(provider) ?: return null
    return ArizonaGearman(account.openId ?: "", mType, account.nickName ?: "")
}

internal fun signOutOf(provider: String) {
    SignInStandIn.getInstance().signOut(provider)
}
