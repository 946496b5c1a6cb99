package com.pelrovia.tukhaidang.sdk.core.practical.other_enter

/**
 * A third-party sign-in result as /kkthird takes it: the provider's open id, the login type
 * string (as ArizonaWrongdoer.userClear matches it) and the nick name.
 */
class ThirdSignInUser(var mOpenID: String, var mType: String, var mNickName: String)
