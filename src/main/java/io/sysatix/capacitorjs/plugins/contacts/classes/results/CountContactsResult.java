/*
 * Wraps a contact count as the bridge result. It is emitted as a JS object with a single "total"
 * key, for example {"total": 42} for a count of 42.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.results;

import com.getcapacitor.JSObject;

import io.sysatix.capacitorjs.plugins.contacts.interfaces.Result;

public class CountContactsResult implements Result {

    private final int total;

    // Constructors
    public CountContactsResult(int total) {
        this.total = total;
    }

    @Override
    public JSObject toJSObject() {
        JSObject jsObject = new JSObject();
        jsObject.put("total", this.total);
        return jsObject;
    }

}
