/*
 * Converts the phone number types a caller sends as upper-case strings into the integer TYPE codes
 * that the platform Phone kind stores, and converts those codes back. Each constant's string
 * matches its own name, and toString, fromString and toInt all go through that string. The two
 * directions treat unmatched input differently: toInt sends anything it does not know to
 * TYPE_OTHER, while fromInt returns null for a null or unknown code. A type written through toInt
 * can therefore read back as OTHER, but an unfamiliar stored code reads back as null.
 */
package io.sysatix.capacitorjs.plugins.contacts.enums;

import android.provider.ContactsContract;

public enum PhoneNumberType {
    ASSISTANT("ASSISTANT"),
    CALLBACK("CALLBACK"),
    CAR("CAR"),
    COMPANY_MAIN("COMPANY_MAIN"),
    CUSTOM("CUSTOM"),
    FAX_HOME("FAX_HOME"),
    FAX_OTHER("FAX_OTHER"),
    FAX_WORK("FAX_WORK"),
    HOME("HOME"),
    ISDN("ISDN"),
    MAIN("MAIN"),
    MMS("MMS"),
    MOBILE("MOBILE"),
    OTHER("OTHER"),
    PAGER("PAGER"),
    RADIO("RADIO"),
    TELEX("TELEX"),
    TTY_TDD("TTY_TDD"),
    WORK("WORK"),
    WORK_MOBILE("WORK_MOBILE"),
    WORK_PAGER("WORK_PAGER");

    /**
     * Equal to the constant's name. It is kept as a field so that switches and comparisons work on
     * plain strings.
     */
    private final String value;

    PhoneNumberType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * The string cases follow the constant names, not the platform names. So FAX_OTHER must map
     * explicitly to TYPE_OTHER_FAX, and renaming a constant also means editing its case here.
     */
    public int toInt() {
        switch (this.value) {
            case "ASSISTANT":
                return ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT;
            case "CALLBACK":
                return ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK;
            case "CAR":
                return ContactsContract.CommonDataKinds.Phone.TYPE_CAR;
            case "COMPANY_MAIN":
                return ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN;
            case "CUSTOM":
                return ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
            case "FAX_HOME":
                return ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
            case "FAX_OTHER":
                // This is the one pair whose word order differs from the platform constant, so a
                // plain name-based mapping would miss it.
                return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX;
            case "FAX_WORK":
                return ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
            case "HOME":
                return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
            case "ISDN":
                return ContactsContract.CommonDataKinds.Phone.TYPE_ISDN;
            case "MAIN":
                return ContactsContract.CommonDataKinds.Phone.TYPE_MAIN;
            case "MMS":
                return ContactsContract.CommonDataKinds.Phone.TYPE_MMS;
            case "MOBILE":
                return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
            case "PAGER":
                return ContactsContract.CommonDataKinds.Phone.TYPE_PAGER;
            case "RADIO":
                return ContactsContract.CommonDataKinds.Phone.TYPE_RADIO;
            case "TELEX":
                return ContactsContract.CommonDataKinds.Phone.TYPE_TELEX;
            case "TTY_TDD":
                return ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD;
            case "WORK":
                return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
            case "WORK_MOBILE":
                return ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE;
            case "WORK_PAGER":
                return ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER;
            default:
                // OTHER relies on this default rather than on a case of its own.
                return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
        }
    }

    /**
     * Every constant has a case here, so known codes round-trip. For example, toInt on FAX_OTHER
     * gives TYPE_OTHER_FAX, which fromInt turns back into FAX_OTHER.
     */
    public static PhoneNumberType fromInt(Integer value) {
        if (value == null) {
            return null;
        }
        // The Integer is unboxed for the switch. The null check above keeps this from throwing
        // NullPointerException.
        switch (value) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                return ASSISTANT;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                return CALLBACK;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                return CAR;
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                return COMPANY_MAIN;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                return CUSTOM;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                return FAX_HOME;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                return FAX_OTHER;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                return FAX_WORK;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                return HOME;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                return ISDN;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                return MAIN;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                return MMS;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                return MOBILE;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                return OTHER;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                return PAGER;
            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                return RADIO;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                return TELEX;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                return TTY_TDD;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                return WORK;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                return WORK_MOBILE;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                return WORK_PAGER;
            // Unknown codes give null rather than OTHER, unlike the fallback in toInt.
            default:
                return null;
        }
    }

    /**
     * The scan is linear and case-sensitive. A null or unknown string gives null.
     */
    public static PhoneNumberType fromString(String value) {
        for (PhoneNumberType type : PhoneNumberType.values()) {
            if (type.toString().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
