/*
 * Turns the fields array of a plugin call into ContactField values, which decide which contact
 * data is read; the whole call fails on the first bad entry rather than skipping it.
 */
package io.sysatix.capacitorjs.plugins.contacts;

import androidx.annotation.NonNull;

import com.getcapacitor.JSArray;
import com.getcapacitor.PluginCall;

import io.sysatix.capacitorjs.plugins.contacts.enums.ContactField;

import java.util.ArrayList;
import java.util.List;

public class ContactsHelper {

    /**
     * Reads the call's fields array, e.g. ["givenName", "phoneNumbers"]. A missing array or a name
     * that ContactField does not know throws.
     */
    @NonNull
    public static List<ContactField> getFieldsFromCall(@NonNull PluginCall call) throws Exception {
        JSArray fieldsArray = call.getArray("fields");
        if (fieldsArray == null) {
            throw new Exception("fields must be provided.");
        }
        // Order and duplicates from the call are kept as given.
        List<ContactField> fields = new ArrayList<>();
        for (int i = 0; i < fieldsArray.length(); i++) {
            ContactField field = ContactField.fromString(fieldsArray.getString(i));
            if (field == null) {
                throw new Exception("fields is invalid.");
            }
            fields.add(field);
        }
        return fields;
    }
}
