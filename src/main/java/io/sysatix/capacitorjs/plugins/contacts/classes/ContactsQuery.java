/*
 * Builds the projection, selection and arguments for a query on ContactsContract.Data, all
 * computed once in the constructor and then only read through the getters.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes;

import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.sysatix.capacitorjs.plugins.contacts.enums.ContactField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Query over ContactsContract.Data for the given fields, of one contact or of all when the id is
 * null. Every row carries its contact_id and MIMETYPE, so the reader can group rows by contact and
 * tell which field kind each row holds. Only rows of the fields' MIME types are selected; fields
 * without one (the account) add no restriction.
 */
public class ContactsQuery {

    @NonNull
    private final String[] projection;

    @Nullable
    private final String selection;

    @NonNull
    private final String[] selectionArgs;

    public ContactsQuery(@Nullable String id, @NonNull List<ContactField> fields) {
        // LinkedHashSet drops columns requested by more than one field while keeping insertion
        // order, with CONTACT_ID and MIMETYPE always first.
        Set<String> columns = new LinkedHashSet<>(Arrays.asList(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE));
        Set<String> mimeTypes = new LinkedHashSet<>();
        for (ContactField field : fields) {
            Collections.addAll(columns, field.getProjectionColumns());
            if (field.getMimeType() != null) {
                mimeTypes.add(field.getMimeType());
            }
        }
        List<String> conditions = new ArrayList<>();
        List<String> args = new ArrayList<>();
        if (id != null) {
            // The id is bound as an argument, never spliced into the SQL text, and its condition
            // comes first so its argument is first too.
            conditions.add(ContactsContract.Data.CONTACT_ID + " = ?");
            args.add(id);
        }
        if (!mimeTypes.isEmpty()) {
            // One placeholder per distinct MIME type, so two types give "IN (?, ?)" and the
            // arguments line up; an id plus two types gives three arguments in that order.
            conditions.add(ContactsContract.Data.MIMETYPE + " IN (" + TextUtils.join(", ", Collections.nCopies(mimeTypes.size(), "?")) + ")");
            args.addAll(mimeTypes);
        }
        this.projection = columns.toArray(new String[0]);
        // With no id and no MIME type the selection is null, which selects every Data row.
        this.selection = conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions);
        this.selectionArgs = args.toArray(new String[0]);
    }

    @NonNull
    public String[] getProjection() {
        return projection;
    }

    @Nullable
    public String getSelection() {
        return selection;
    }

    @NonNull
    public String[] getSelectionArgs() {
        return selectionArgs;
    }
}
