/*
 * A content provider used only for its start-up hook: onCreate stores the application context in
 * MinaToContext. Every data method answers with null or zero.
 */
package com.pelrovia.tukhaidang.sdk.core.practical.context

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/** Declared in the SDK's manifest: providers are created before Application.onCreate. */
class MinaToContextProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // A provider's context is set before onCreate is called, so the non-null assertion holds
        // here.
        MinaToContext.init(context!!.applicationContext as Application)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
