/*
 * Holds the account pair of a contact and converts it to and from the JSObject form the plugin
 * exchanges with JavaScript.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.getcapacitor.JSObject;

/**
 * Account a raw contact is stored in, read from and written to a JSObject with the keys name and
 * type. Both are null for a contact kept on the device only.
 */
public class Account {

    @Nullable
    public final String name;

    @Nullable
    public final String type;

    public Account(@Nullable String name, @Nullable String type) {
        this.name = name;
        this.type = type;
    }

    public Account(@NonNull JSObject jsObject) {
        // A missing name or type key leaves that field null.
        this(jsObject.getString("name"), jsObject.getString("type"));
    }

    @NonNull
    public JSObject toJSObject() {
        JSObject jsObject = new JSObject();
        jsObject.put("name", this.name);
        jsObject.put("type", this.type);
        return jsObject;
    }
}
