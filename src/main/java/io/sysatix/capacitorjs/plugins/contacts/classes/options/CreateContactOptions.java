/*
 * Reads the arguments of a create-contact call. The "contact" object is required and is parsed
 * into a Contact as soon as the options are built, so any parse error from Contact surfaces from
 * this constructor.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.options;

import androidx.annotation.NonNull;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import io.sysatix.capacitorjs.plugins.contacts.classes.Contact;

public class CreateContactOptions {

    @NonNull
    private final Contact contact;

    public CreateContactOptions(@NonNull PluginCall call) throws Exception {
        this.contact = this.getContactFromCall(call);
    }

    @NonNull
    public Contact getContact() {
        return contact;
    }

    @NonNull
    private Contact getContactFromCall(@NonNull PluginCall call) throws Exception {
        JSObject jsObject = call.getObject("contact");
        // A missing contact object throws here, before Contact parsing begins.
        if (jsObject == null) {
            throw new Exception("contact must be provided.");
        }
        return new Contact(jsObject);
    }
}
