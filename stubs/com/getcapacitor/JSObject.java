// Stand-in for Capacitor's Android runtime (com.getcapacitor), which no registry here serves: only the members this
// plug-in uses. A JSON object exchanged with the JavaScript side; its getters give null or the default for an absent
// key, and its put methods throw nothing.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {

    public JSObject() {
        super();
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    public static JSObject fromJSONObject(JSONObject jsonObject) throws JSONException {
        return new JSObject(jsonObject.toString());
    }

    @Override
    public String getString(String key) {
        Object value = opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /**
     * Only a Boolean counts here, so the string "true" gives the default; Capacitor's getBoolean
     * goes through JSONObject.getBoolean, which also reads "true" and "false" strings.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        Object value = opt(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public JSObject getJSObject(String key) {
        JSONObject value = optJSONObject(key);
        try {
            return value == null ? null : fromJSONObject(value);
        } catch (JSONException exception) {
            return null;
        }
    }

    @Override
    public JSObject put(String key, int value) {
        return put(key, (Object) value);
    }

    @Override
    public JSObject put(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException ignored) {
            // Only a non-finite number is refused; the plug-in puts none.
        }
        return this;
    }
}
