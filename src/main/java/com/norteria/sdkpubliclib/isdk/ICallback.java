/*
 * A single callback for an asynchronous SDK result: a numeric code plus JSON data.
 */
package com.norteria.sdkpubliclib.isdk;

import org.json.JSONObject;

/**
 * Result of an asynchronous SDK call: a code and its data.
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
