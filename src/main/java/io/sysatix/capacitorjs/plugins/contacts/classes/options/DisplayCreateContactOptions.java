/*
 * Reads the optional "contact" argument for the display-create call, parsing it into a Contact
 * when it is present and leaving it null otherwise.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import io.sysatix.capacitorjs.plugins.contacts.classes.Contact;

public class DisplayCreateContactOptions {

    @Nullable
    private final Contact contact;

    public DisplayCreateContactOptions(@NonNull PluginCall call) throws Exception {
        this.contact = this.getContactFromCall(call);
    }

    @Nullable
    public Contact getContact() {
        return contact;
    }

    @Nullable
    private Contact getContactFromCall(@NonNull PluginCall call) throws Exception {
        JSObject jsObject = call.getObject("contact");
        // Unlike the plain create options, an absent contact is allowed and yields null, so
        // callers of getContact must handle null. A contact that is present but malformed still
        // throws from Contact.
        if (jsObject == null) {
            return null;
        }
        return new Contact(jsObject);
    }
}
