/*
 * Declares a single callback, onLoginExit, for listeners of a login exit.
 */
package com.pelrovia.tukhaidang.sdk.commerce.logging.motive;

public interface ArizonaExitTopic {
    void onLoginExit();
}
