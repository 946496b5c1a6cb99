package com.pelrovia.tukhaidang.sdk.core.ridge

/** The SDK's web pages on the game server. */
object TuhDangPath {

    fun policyIdeal() = page("policy")

    fun serviceIdeal() = page("service")

    fun registerProtocol() = page("register")

    private fun page(name: String) = "${Ridge.getInstance().getBaseUrl().trimEnd('/')}/page/$name"
}
