// Stand-in for the maker's network library (com.example.game.network): a cookie jar kept in a folder.
package com.example.game.network.cookie

import java.io.File
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

class JaCookieStore(private val dir: File) : CookieJar {
    private val file = File(dir, "cookies.txt")
    private val cookies = LinkedHashMap<String, Cookie>()

    init {
        if (file.isFile) file.readLines().forEach { line ->
            val tab = line.indexOf('\t')
            if (tab > 0) Cookie.parse("https://${line.substring(0, tab)}/".toHttpUrl(), line.substring(tab + 1))
                ?.let { cookies[key(it)] = it }
        }
    }

    private fun key(c: Cookie) = "${c.name}|${c.domain}|${c.path}"

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { this.cookies[key(it)] = it }
        save()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        if (cookies.values.removeAll { it.expiresAt < now }) save()
        return cookies.values.filter { it.matches(url) }
    }

    private fun save() {
        dir.mkdirs()
        file.writeText(cookies.values.filter { it.persistent }.joinToString("") { "${it.domain}\t$it\n" })
    }
}
