// Stand-in for the maker's network library (com.example.game.network): hooks and result handlers.
package com.example.game.network.callback

interface UrlWrapper {
    fun onUrlWrapper(url: String): String
}

interface ParamsEncrypt {
    fun onEncrypt(url: String, param: Map<String, Any>): Map<String, Any>
}

/** Java-side handler: the text goes to onResultRaw, a non-200 code to failure; an I/O error goes nowhere. */
open class ResultJavaHandlerImp<T> {
    open fun onResultRaw(raw: String) {}
    open fun failure(error: FuelError) {}
}

/** One finished call; exactly one of value, error or cancelled is set. */
class FuelResult<T> internal constructor(
    internal val value: T? = null,
    internal val raw: String? = null,
    internal val error: FuelError? = null,
    internal val cancelled: Throwable? = null
)

fun <T> FuelResult<T>.success(block: T.(T) -> Unit) {
    value?.let { block(it, it) }
}

fun <T> FuelResult<T>.successRaw(block: String.(String) -> Unit) {
    if (error == null && cancelled == null) raw?.let { block(it, it) }
}

fun <T> FuelResult<T>.failure(block: FuelError.(FuelError) -> Unit) {
    error?.let { block(it, it) }
}

fun <T> FuelResult<T>.cancel(block: Throwable.(Throwable) -> Unit) {
    cancelled?.let { block(it, it) }
}

@JvmName("successOf")
fun <T> success(result: FuelResult<T>, block: T.(T) -> Unit) = result.success(block)
@JvmName("successRawOf")
fun <T> successRaw(result: FuelResult<T>, block: String.(String) -> Unit) = result.successRaw(block)
@JvmName("failureOf")
fun <T> failure(result: FuelResult<T>, block: FuelError.(FuelError) -> Unit) = result.failure(block)
@JvmName("cancelOf")
fun <T> cancel(result: FuelResult<T>, block: Throwable.(Throwable) -> Unit) = result.cancel(block)
