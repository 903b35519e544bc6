/*
 * Reads the required "id" argument of a display-update call and converts it to a long when the
 * options are built.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.options;

import androidx.annotation.NonNull;

import com.getcapacitor.PluginCall;

public class DisplayUpdateContactByIdOptions {

    @NonNull
    private final long id;

    public DisplayUpdateContactByIdOptions(@NonNull PluginCall call) throws Exception {
        this.id = getIdFromCall(call);
    }

    @NonNull
    public long getId() {
        return id;
    }

    @NonNull
    private long getIdFromCall(@NonNull PluginCall call) throws Exception {
        String id = call.getString("id");
        if (id == null) {
            throw new Exception("id must be provided.");
        }
        // The id arrives as a string. A non-numeric value such as "abc" makes Long.parseLong throw
        // NumberFormatException, which also aborts construction.
        return Long.parseLong(id);
    }
}
