/*
 * Text lookup helpers: one returns an SDK string by resource id from the shared Application, the
 * other returns a plain string unchanged.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import androidx.annotation.StringRes
import com.pelrovia.tukhaidang.sdk.core.practical.context.MinaToContext

/** The SDK string [resId] from the Application's resources. */
fun tr(@StringRes resId: Int): String = MinaToContext.getContext().getString(resId)

/** Text already read from the SDK's resources is shown as it is. */
@JvmName("trText")
fun tr(text: String): String = text.tr()

fun String.tr(): String = this
