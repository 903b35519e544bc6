/*
 * Reads the arguments of an update-by-id call: a required "contact" object, parsed into a Contact,
 * and a required "id" string, converted to a long. The contact is parsed first, so when both
 * arguments are bad, the contact error is the one reported.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.options;

import androidx.annotation.NonNull;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import io.sysatix.capacitorjs.plugins.contacts.classes.Contact;

public class UpdateContactByIdOptions {

    @NonNull
    private final Contact contact;

    @NonNull
    private final Long id;

    public UpdateContactByIdOptions(@NonNull PluginCall call) throws Exception {
        this.contact = this.getContactFromCall(call);
        this.id = getIdFromCall(call);
    }

    @NonNull
    public Contact getContact() {
        return contact;
    }

    @NonNull
    public long getId() {
        // The boxed id is unboxed to a primitive long on return.
        return id;
    }

    @NonNull
    private Contact getContactFromCall(@NonNull PluginCall call) throws Exception {
        JSObject jsObject = call.getObject("contact");
        if (jsObject == null) {
            throw new Exception("contact must be provided.");
        }
        return new Contact(jsObject);
    }

    @NonNull
    private long getIdFromCall(@NonNull PluginCall call) throws Exception {
        String id = call.getString("id");
        if (id == null) {
            throw new Exception("id must be provided.");
        }
        // A non-numeric id string makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(id);
    }
}
