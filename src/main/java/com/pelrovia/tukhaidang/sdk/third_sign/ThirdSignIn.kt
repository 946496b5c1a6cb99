/*
 * Helpers behind every provider manager. signInAs turns SignInStandIn's account into a
 * ThirdSignInUser, and signOutOf forwards the sign-out.
 */
package com.pelrovia.tukhaidang.sdk.third_sign

import com.pelrovia.tukhaidang.sdk.core.practical.other_enter.ThirdSignInUser
import standin.signin.SignInStandIn

/**
 * Asks the sign-in stand-in for the provider's account; null when it has none.
 */
internal fun signInAs(provider: String, mType: String): ThirdSignInUser? {
    val account = SignInStandIn.getInstance().signIn(provider) ?: return null
    // A missing openId or nickName becomes an empty string, so a user is still built. mType is
    // stored exactly as given.
    return ThirdSignInUser(account.openId ?: "", mType, account.nickName ?: "")
}

internal fun signOutOf(provider: String) {
    SignInStandIn.getInstance().signOut(provider)
}
