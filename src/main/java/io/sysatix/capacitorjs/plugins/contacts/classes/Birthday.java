/*
 * Keeps the birthday text exactly as given; nothing here parses or checks the date, so any string
 * is accepted.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes;

import androidx.annotation.NonNull;

/**
 * Birthday of a contact, kept as the Event START_DATE string, e.g. "1815-12-10" or "--12-10".
 */
public class Birthday {

    @NonNull
    private final String value;

    public Birthday(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }
}
