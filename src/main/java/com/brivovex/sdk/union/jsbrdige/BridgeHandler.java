/*
 * A handler the page calls by name through BridgeWebView; function is null when the page sent no
 * callback id, so it must be checked before answering.
 */
package com.brivovex.sdk.union.jsbrdige;

/**
 * Handles a call the page makes by name; the answer goes back through the function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
