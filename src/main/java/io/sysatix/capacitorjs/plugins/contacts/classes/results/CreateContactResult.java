/*
 * Carries the id of a newly created contact back to the caller as a JS object with one "id" key,
 * holding the id as a string.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.results;

import com.getcapacitor.JSObject;

import io.sysatix.capacitorjs.plugins.contacts.interfaces.Result;

public class CreateContactResult implements Result {

    private final String id;

    // Constructors
    public CreateContactResult(String id) {
        this.id = id;
    }

    @Override
    public JSObject toJSObject() {
        JSObject jsObject = new JSObject();
        jsObject.put("id", this.id);
        return jsObject;
    }

}
