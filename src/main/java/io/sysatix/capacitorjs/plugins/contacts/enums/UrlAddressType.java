/*
 * Converts website address types between upper-case string names and the Website integer TYPE
 * codes. Unlike the other type enums, fromInt never returns null: a null or unrecognised code
 * becomes OTHER. That means a stored website row always reads back with some type. fromString
 * still returns null for a string it does not match.
 */
package io.sysatix.capacitorjs.plugins.contacts.enums;

import android.provider.ContactsContract;

public enum UrlAddressType {
    BLOG("BLOG"),
    CUSTOM("CUSTOM"),
    FTP("FTP"),
    HOME("HOME"),
    HOMEPAGE("HOMEPAGE"),
    PROFILE("PROFILE"),
    OTHER("OTHER"),
    WORK("WORK");

    /**
     * Holds the constant's own name. toString returns it and toInt switches on it.
     */
    private final String value;

    UrlAddressType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * OTHER has no explicit case and maps to TYPE_OTHER through the default branch, so each
     * constant yields a code.
     */
    public int toInt() {
        switch (this.value) {
            case "BLOG":
                return ContactsContract.CommonDataKinds.Website.TYPE_BLOG;
            case "CUSTOM":
                return ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM;
            case "FTP":
                return ContactsContract.CommonDataKinds.Website.TYPE_FTP;
            case "HOME":
                return ContactsContract.CommonDataKinds.Website.TYPE_HOME;
            case "HOMEPAGE":
                return ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE;
            case "PROFILE":
                return ContactsContract.CommonDataKinds.Website.TYPE_PROFILE;
            case "WORK":
                return ContactsContract.CommonDataKinds.Website.TYPE_WORK;
            default:
                return ContactsContract.CommonDataKinds.Website.TYPE_OTHER;
        }
    }

    /**
     * A missing type column value and unknown codes are both treated as OTHER. A caller therefore
     * does not need a null check on the result, unlike with the email, phone and postal type
     * conversions.
     */
    public static UrlAddressType fromInt(Integer value) {
        if (value == null) {
            // A null code returns OTHER here, where the sibling enums return null.
            return UrlAddressType.OTHER;
        }
        switch (value) {
            case ContactsContract.CommonDataKinds.Website.TYPE_BLOG:
                return BLOG;
            case ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM:
                return CUSTOM;
            case ContactsContract.CommonDataKinds.Website.TYPE_FTP:
                return FTP;
            case ContactsContract.CommonDataKinds.Website.TYPE_HOME:
                return HOME;
            case ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE:
                return HOMEPAGE;
            case ContactsContract.CommonDataKinds.Website.TYPE_PROFILE:
                return PROFILE;
            case ContactsContract.CommonDataKinds.Website.TYPE_WORK:
                return WORK;
            // Any code outside the listed ones is reported as OTHER rather than rejected.
            default:
                return OTHER;
        }
    }

    /**
     * Unlike fromInt, a string with no match, including null, gives null. So the two lookups
     * disagree on their fallback.
     */
    public static UrlAddressType fromString(String value) {
        for (UrlAddressType type : UrlAddressType.values()) {
            if (type.toString().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
