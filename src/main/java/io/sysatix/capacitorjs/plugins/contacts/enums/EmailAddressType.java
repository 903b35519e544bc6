/*
 * Converts email address types between their upper-case string names and the integer TYPE codes of
 * the platform Email kind, in both directions. Unmatched input is handled differently in each
 * direction: toInt falls back to TYPE_OTHER, while fromInt and fromString return null.
 */
package io.sysatix.capacitorjs.plugins.contacts.enums;

import android.provider.ContactsContract;

public enum EmailAddressType {
    CUSTOM("CUSTOM"),
    HOME("HOME"),
    MOBILE("MOBILE"),
    OTHER("OTHER"),
    WORK("WORK");

    /**
     * Holds the same text as the constant's name. toString, toInt and fromString all read it.
     */
    private final String value;

    EmailAddressType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * OTHER has no case of its own and reaches TYPE_OTHER through the default branch.
     */
    public int toInt() {
        switch (this.value) {
            case "CUSTOM":
                return ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM;
            case "HOME":
                return ContactsContract.CommonDataKinds.Email.TYPE_HOME;
            case "MOBILE":
                return ContactsContract.CommonDataKinds.Email.TYPE_MOBILE;
            case "WORK":
                return ContactsContract.CommonDataKinds.Email.TYPE_WORK;
            default:
                return ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
        }
    }

    /**
     * A null code and a code with no match both give null. No row type is ever mapped to OTHER by
     * default.
     */
    public static EmailAddressType fromInt(Integer value) {
        if (value == null) {
            return null;
        }
        switch (value) {
            case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                return CUSTOM;
            case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                return HOME;
            case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                return MOBILE;
            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                return OTHER;
            case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                return WORK;
            default:
                return null;
        }
    }

    /**
     * Does a linear, case-sensitive scan, so "work" gives null. A null argument also gives null,
     * because equals(null) is false.
     */
    public static EmailAddressType fromString(String value) {
        for (EmailAddressType type : EmailAddressType.values()) {
            if (type.toString().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
