/*
 * Replaces the process-wide default socket factory of HttpsURLConnection with one from a TLS 1.2
 * context.
 */
package com.pelrovia.tukhaidang.sdk.extra.af_support;

import android.util.Log;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Makes HttpsURLConnection (used by the analytics SDK) handshake over a TLS 1.2 context with the
 * system's trusted certificates. Certificate checks stay on.
 */
public final class SSLUtil {
    private SSLUtil() {
    }

    public static void handleSSLHandshake() {
        try {
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            // Null managers and a null random source select the provider defaults.
            context.init(null, null, null);
            // Only connections created after this call take the new factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            // On failure the previous default stays in place, and the error is only logged.
            Log.w("SSLUtil", "handleSSLHandshake: " + e);
        }
    }
}
