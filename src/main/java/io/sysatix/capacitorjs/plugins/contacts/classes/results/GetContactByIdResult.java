/*
 * Wraps the contact found by an id lookup, which may be null, and serialises it under a "contact"
 * key.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.results;

import androidx.annotation.Nullable;

import com.getcapacitor.JSObject;

import io.sysatix.capacitorjs.plugins.contacts.classes.Contact;
import io.sysatix.capacitorjs.plugins.contacts.interfaces.Result;

import org.json.JSONObject;

public class GetContactByIdResult implements Result {

    @Nullable
    private final Contact contact;

    // Constructors
    public GetContactByIdResult(@Nullable Contact contact) {
        this.contact = contact;
    }

    @Nullable
    public Contact getContact() {
        return this.contact;
    }

    @Override
    public JSObject toJSObject() {
        JSObject jsObject = new JSObject();
        // JSONObject.NULL keeps the key present as JSON null when nothing was found. Putting a
        // plain Java null would instead remove the key from the object.
        jsObject.put("contact", this.contact == null ? JSONObject.NULL : this.contact.toJSObject());
        return jsObject;
    }

}
