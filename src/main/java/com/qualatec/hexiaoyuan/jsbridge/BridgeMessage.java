/*
 * Holds a bridge message's five optional string fields and converts it to and from a JSON object,
 * or a JSON array of such objects. toJson writes each field under its key constant, and fromJson
 * and parseList read them back, leaving a field null when its key is absent. MessageDispatcher
 * treats a message with a responseId as an answer (responseId, responseData) and any other message
 * as a call (handlerName, data, callbackId).
 */
package com.qualatec.hexiaoyuan.jsbridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {

    /**
     * toJson, fromJson and parseList share these key constants, so JSON written and JSON read use
     * the same names.
     */
    private static final String RESPONSE_ID_KEY = "responseId";
    private static final String RESPONSE_DATA_KEY = "responseData";
    private static final String CALLBACK_ID_KEY = "callbackId";
    private static final String DATA_KEY = "data";
    private static final String HANDLER_NAME_KEY = "handlerName";

    private String responseId;
    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    private String responseData;
    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    private String callbackId;
    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    private String data;
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    private String handlerName;
    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * JSONObject.put with a null value removes the key, so unset fields are left out of the output
     * rather than written as null. The method returns null only if a put throws JSONException.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();

        try {
            jo.put(CALLBACK_ID_KEY, getCallbackId());
            jo.put(DATA_KEY, getData());
            jo.put(HANDLER_NAME_KEY, getHandlerName());
            jo.put(RESPONSE_DATA_KEY, getResponseData());
            jo.put(RESPONSE_ID_KEY, getResponseId());
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * If the string is not a JSON object, or a getString call throws, the exception is printed and
     * the message keeps the fields set before the failure. The caller always gets a BridgeMessage,
     * never null.
     */
    public static BridgeMessage fromJson(String messageJson) {
        BridgeMessage m = new BridgeMessage();

        JSONObject jo;
        try {
            jo = new JSONObject(messageJson);

            final String key_handlerName = HANDLER_NAME_KEY;
            m.setHandlerName(jo.has(key_handlerName)? jo.getString(key_handlerName) : null);

            final String key_callbackId = CALLBACK_ID_KEY;
            m.setCallbackId(jo.has(key_callbackId)? jo.getString(key_callbackId) : null);

            final String key_responseData = RESPONSE_DATA_KEY;
            m.setResponseData(jo.has(key_responseData)? jo.getString(key_responseData) : null);

            final String key_responseId = RESPONSE_ID_KEY;
            m.setResponseId(jo.has(key_responseId) ? jo.getString(key_responseId) : null);

            final String key_data = DATA_KEY;
            m.setData(jo.has(key_data) ? jo.getString(key_data) : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return m;
    }

    /**
     * Each element is read with the same per-field rules as fromJson. A JSONException stops the
     * loop: messages parsed before the failing element stay in the list and the rest are dropped.
     * For example, three elements where the second is not an object yield a list of one. Input
     * that is not an array yields an empty list, never null.
     */
    public static List<BridgeMessage> parseList(String messageJson) {
        List<BridgeMessage> list = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(messageJson);
            for (int i = 0 ;i < ja.length() ; i ++) {
                BridgeMessage m = new BridgeMessage();

                JSONObject jo = ja.getJSONObject(i);

                final String key_handlerName = HANDLER_NAME_KEY;
                m.setHandlerName(jo.has(key_handlerName) ? jo.getString(key_handlerName) : null);

                final String key_callbackId = CALLBACK_ID_KEY;
                m.setCallbackId(jo.has(key_callbackId) ? jo.getString(key_callbackId) : null);

                final String key_responseData = RESPONSE_DATA_KEY;
                m.setResponseData(jo.has(key_responseData) ? jo.getString(key_responseData) : null);

                final String key_responseId = RESPONSE_ID_KEY;
                m.setResponseId(jo.has(key_responseId) ? jo.getString(key_responseId) : null);

                final String key_data = DATA_KEY;
                m.setData(jo.has(key_data) ? jo.getString(key_data) : null);

                // A message is added only after all five fields are read, so an element whose
                // parsing throws never reaches the list.
                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


}
