/*
 * Builds SDK page addresses from Ridge's current base url, followed by "/page/" and a name.
 */
package com.pelrovia.tukhaidang.sdk.core.ridge

/** The SDK's web pages on the game server. */
object TuhDangPath {

    fun policyUrl() = page("policy")

    fun serviceUrl() = page("service")

    fun registerProtocol() = page("register")

    /**
     * Trailing slashes are trimmed, so "base/" and "base" give the same address.
     */
    private fun page(name: String) = "${Ridge.getInstance().getBaseUrl().trimEnd('/')}/page/$name"
}
