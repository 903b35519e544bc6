/*
 * Collects the arguments for fetching one contact: the list of fields to load, read through
 * ContactsHelper.getFieldsFromCall, and the contact id. One constructor reads the id from the
 * call's "id" key and throws if it is missing. The other takes an id supplied by the caller and
 * reads only the fields from the call.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.options;

import androidx.annotation.NonNull;

import com.getcapacitor.PluginCall;

import io.sysatix.capacitorjs.plugins.contacts.ContactsHelper;
import io.sysatix.capacitorjs.plugins.contacts.enums.ContactField;

import java.util.List;

public class GetContactByIdOptions {

    @NonNull
    private final List<ContactField> fields;

    @NonNull
    private final String id;

    public GetContactByIdOptions(@NonNull PluginCall call) throws Exception {
        this.fields = ContactsHelper.getFieldsFromCall(call);
        this.id = getIdFromCall(call);
    }

    /**
     * The id here does not come from the call, so the call needs no "id" key.
     */
    public GetContactByIdOptions(@NonNull String id, @NonNull PluginCall call) throws Exception {
        this.fields = ContactsHelper.getFieldsFromCall(call);
        this.id = id;
    }

    @NonNull
    public List<ContactField> getFields() {
        return fields;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    private String getIdFromCall(@NonNull PluginCall call) throws Exception {
        String id = call.getString("id");
        if (id == null) {
            throw new Exception("id must be provided.");
        }
        return id;
    }
}
