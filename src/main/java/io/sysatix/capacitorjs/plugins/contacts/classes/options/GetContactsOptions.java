/*
 * Collects the paging and field arguments for listing contacts. Fields come from
 * ContactsHelper.getFieldsFromCall, while limit and offset are read as integers with defaults, so
 * neither limit nor offset is null after construction.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.options;

import androidx.annotation.NonNull;

import com.getcapacitor.PluginCall;

import io.sysatix.capacitorjs.plugins.contacts.ContactsHelper;
import io.sysatix.capacitorjs.plugins.contacts.enums.ContactField;

import java.util.List;

public class GetContactsOptions {

    @NonNull
    private final List<ContactField> fields;

    @NonNull
    private final Integer limit;

    @NonNull
    private final Integer offset;

    public GetContactsOptions(@NonNull PluginCall call) throws Exception {
        this.fields = ContactsHelper.getFieldsFromCall(call);
        this.limit = getLimitFromCall(call);
        this.offset = getOffsetFromCall(call);
    }

    @NonNull
    public List<ContactField> getFields() {
        return fields;
    }

    @NonNull
    public Integer getLimit() {
        return limit;
    }

    @NonNull
    public Integer getOffset() {
        return offset;
    }

    @NonNull
    private static Integer getLimitFromCall(@NonNull PluginCall call) {
        // An explicit value, including zero or a negative number, is passed through unchanged.
        // Only a missing key gets the default.
        Integer limit = call.getInt("limit");
        // Set limit to 1000 if not defined
        if (limit == null) {
            return 1000;
        }
        return limit;
    }

    @NonNull
    private static Integer getOffsetFromCall(@NonNull PluginCall call) {
        // With both paging keys omitted, the options carry offset 0 and limit 1000.
        Integer offset = call.getInt("offset");
        // Set offset to 0 if not defined
        if (offset == null) {
            return 0;
        }
        return offset;
    }
}
