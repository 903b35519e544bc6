/*
 * Converts postal address types between upper-case string names and the StructuredPostal integer
 * TYPE codes. toInt falls back to TYPE_OTHER for OTHER, while fromInt and fromString give null for
 * a null or unmatched input.
 */
package io.sysatix.capacitorjs.plugins.contacts.enums;

import android.provider.ContactsContract;

public enum PostalAddressType {
    CUSTOM("CUSTOM"),
    HOME("HOME"),
    OTHER("OTHER"),
    WORK("WORK");

    private final String value;

    PostalAddressType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Only CUSTOM, HOME and WORK have explicit cases. OTHER is handled by the default branch.
     */
    public int toInt() {
        switch (this.value) {
            case "CUSTOM":
                return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM;
            case "HOME":
                return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME;
            case "WORK":
                return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK;
            default:
                return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
        }
    }

    /**
     * Each of the four platform codes maps back to its constant. Any other code, or null, gives
     * null.
     */
    public static PostalAddressType fromInt(Integer value) {
        if (value == null) {
            return null;
        }
        switch (value) {
            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
                return CUSTOM;
            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
                return HOME;
            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
                return OTHER;
            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
                return WORK;
            default:
                return null;
        }
    }

    /**
     * Compares against each constant's string with case-sensitive equals. For example, "HOME"
     * gives HOME but "Home" gives null.
     */
    public static PostalAddressType fromString(String value) {
        for (PostalAddressType type : PostalAddressType.values()) {
            if (type.toString().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
