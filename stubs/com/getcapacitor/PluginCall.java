// Stand-in for Capacitor's Android runtime (com.getcapacitor), which no registry here serves: only the members this
// plug-in uses, and what a host needs to read the answer. One call from the JavaScript side: its options, and the
// data it was resolved with or the message it was rejected with.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginCall {

    private final String methodName;
    private final JSObject data;
    private JSObject resolvedData;
    private String rejectedMessage;

    public PluginCall(String methodName, JSObject data) {
        this.methodName = methodName;
        this.data = data;
    }

    public String getMethodName() {
        return methodName;
    }

    public JSObject getData() {
        return data;
    }

    public String getString(String name) {
        return data.getString(name);
    }

    /**
     * Any number is cut to an int here, so 1.5 gives 1; Capacitor's getInt gives null for a value
     * that is not an Integer.
     */
    public Integer getInt(String name) {
        Object value = data.opt(name);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    public JSObject getObject(String name) {
        return data.getJSObject(name);
    }

    public JSArray getArray(String name) {
        JSONArray value = data.optJSONArray(name);
        try {
            return value == null ? null : new JSArray(value.toString());
        } catch (JSONException exception) {
            return null;
        }
    }

    public void resolve(JSObject data) {
        this.resolvedData = data;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void reject(String message) {
        this.rejectedMessage = message;
    }

    /** Host side: what the call was resolved with, or null. */
    public JSObject getResolvedData() {
        return resolvedData;
    }

    /** Host side: the message the call was rejected with, or null. */
    public String getRejectedMessage() {
        return rejectedMessage;
    }
}
