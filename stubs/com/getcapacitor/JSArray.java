// Stand-in for Capacitor's Android runtime (com.getcapacitor), which no registry here serves: only the members this
// plug-in uses. A JSON array exchanged with the JavaScript side.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONException;

public class JSArray extends JSONArray {

    public JSArray() {
        super();
    }

    public JSArray(String json) throws JSONException {
        super(json);
    }
}
