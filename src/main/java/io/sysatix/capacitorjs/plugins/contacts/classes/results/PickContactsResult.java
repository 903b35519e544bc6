/*
 * Builds the result of a contact pick in the same shape as the list result: a "contacts" array
 * holding each picked Contact's JS form, in list order. An empty selection still yields the key
 * with an empty array.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.results;

import androidx.annotation.NonNull;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;

import io.sysatix.capacitorjs.plugins.contacts.classes.Contact;
import io.sysatix.capacitorjs.plugins.contacts.interfaces.Result;

import java.util.List;

public class PickContactsResult implements Result {

    @NonNull
    private final List<Contact> contacts;

    // Constructors
    public PickContactsResult(@NonNull List<Contact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public JSObject toJSObject() {
        JSArray jsArrContacts = new JSArray();
        for (Contact contact : this.contacts) {
            jsArrContacts.put(contact.toJSObject());
        }
        JSObject jsObject = new JSObject();
        jsObject.put("contacts", jsArrContacts);
        return jsObject;
    }

}
