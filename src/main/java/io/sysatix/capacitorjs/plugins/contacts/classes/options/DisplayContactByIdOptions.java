/*
 * Reads the required "id" argument for displaying a contact by id. Construction throws when the
 * key is missing, so getId never returns null.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.options;

import androidx.annotation.NonNull;

import com.getcapacitor.PluginCall;

public class DisplayContactByIdOptions {

    @NonNull
    private final String id;

    public DisplayContactByIdOptions(@NonNull PluginCall call) throws Exception {
        this.id = getIdFromCall(call);
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    private String getIdFromCall(@NonNull PluginCall call) throws Exception {
        // Kept as the string the caller sent, with no parsing or format check.
        String id = call.getString("id");
        if (id == null) {
            throw new Exception("id must be provided.");
        }
        return id;
    }
}
