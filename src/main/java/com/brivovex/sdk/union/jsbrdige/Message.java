/*
 * Holds one bridge message and converts it to and from JSON text. toJson writes the five fields as
 * one object and leaves out any that are null. toArrayList reads a JSON array of such objects
 * back, using fromJson and opt to turn each key into a string or null. An absent field and a JSON
 * null field both read back as null, so a round trip keeps track of which fields were set.
 */
package com.brivovex.sdk.union.jsbrdige;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bridge message: a call (handlerName, data, callbackId when an answer is wanted) or an
 * answer (responseId, responseData).
 */
public class Message {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // put with a null value leaves the key out
            jsonObject.put(CALLBACK_ID, callbackId);
            jsonObject.put(RESPONSE_ID, responseId);
            jsonObject.put(RESPONSE_DATA, responseData);
            jsonObject.put(DATA, data);
            jsonObject.put(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<Message>();
        try {
            // A malformed string, or an array element that is not an object, throws here, and the
            // catch returns the messages already read. For example, [{"data":"a"},5] yields one
            // message, and unparsable text yields an empty list.
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // A value the page sent as an object or a number arrives as its JSON text.
    private static Message fromJson(JSONObject jsonObject) {
        Message m = new Message();
        m.callbackId = opt(jsonObject, CALLBACK_ID);
        m.responseId = opt(jsonObject, RESPONSE_ID);
        m.responseData = opt(jsonObject, RESPONSE_DATA);
        m.data = opt(jsonObject, DATA);
        m.handlerName = opt(jsonObject, HANDLER_NAME);
        return m;
    }

    private static String opt(JSONObject jsonObject, String key) {
        // isNull is true both for a missing key and for JSON null, so both give null. Any other
        // value goes through optString, so {"responseId":7} reads back as "7".
        return jsonObject.isNull(key) ? null : jsonObject.optString(key);
    }
}
