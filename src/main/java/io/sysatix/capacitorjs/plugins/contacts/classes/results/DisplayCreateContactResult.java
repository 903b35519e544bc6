/*
 * Returns the id produced by the display-create flow to JavaScript, wrapping the string in an
 * object whose only key is "id".
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.results;

import com.getcapacitor.JSObject;

import io.sysatix.capacitorjs.plugins.contacts.interfaces.Result;

public class DisplayCreateContactResult implements Result {

    private final String id;

    public DisplayCreateContactResult(String id) {
        this.id = id;
    }

    @Override
    public JSObject toJSObject() {
        JSObject jsObject = new JSObject();
        jsObject.put("id", this.id);
        return jsObject;
    }

}
