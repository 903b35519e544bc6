/*
 * Maps the contact field names accepted as strings to constants that describe where each field
 * lives in the Android contacts provider. fromString turns a camelCase name into a constant,
 * getProjectionColumns gives the columns to select for it, and getMimeType gives the Data row kind
 * those columns belong to. Several constants share one kind, so one Data row can supply more than
 * one field. ACCOUNT is the one constant without a MIME type, because its columns are declared on
 * RawContacts rather than on a CommonDataKinds kind.
 */
package io.sysatix.capacitorjs.plugins.contacts.enums;

import android.provider.ContactsContract;

public enum ContactField {
    ACCOUNT,
    BIRTHDAY,
    EMAIL_ADDRESSES,
    FAMILY_NAME,
    GIVEN_NAME,
    ID,
    JOB_TITLE,
    MIDDLE_NAME,
    NAME_PREFIX,
    NAME_SUFFIX,
    ORGANIZATION_NAME,
    PHONE_NUMBERS,
    POSTAL_ADDRESSES,
    URL_ADDRESSES,
    PHOTO,
    NOTE;

    /**
     * Builds a new array on each call, so a caller may change or merge the result without
     * affecting later calls. Multi-value kinds such as emails, phones and websites also return
     * their primary flag, label and type columns, which let a row's type be read back and a custom
     * label kept.
     */
    public String[] getProjectionColumns() {
        switch (this) {
            case ACCOUNT:
                // Unlike every other case, these columns come from RawContacts, which matches
                // getMimeType having no case for ACCOUNT.
                return new String[] { ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE };
            case BIRTHDAY:
                return new String[] { ContactsContract.CommonDataKinds.Event.START_DATE };
            case EMAIL_ADDRESSES:
                return new String[] {
                    ContactsContract.CommonDataKinds.Email.ADDRESS,
                    ContactsContract.CommonDataKinds.Email.IS_PRIMARY,
                    ContactsContract.CommonDataKinds.Email.LABEL,
                    ContactsContract.CommonDataKinds.Email.TYPE
                };
            case FAMILY_NAME:
                return new String[] { ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME };
            case GIVEN_NAME:
                return new String[] { ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME };
            case ID:
                // CONTACT_ID is a Data column rather than a kind-specific one, so it can be read
                // from a row of any MIME type.
                return new String[] { ContactsContract.Data.CONTACT_ID };
            case JOB_TITLE:
                return new String[] { ContactsContract.CommonDataKinds.Organization.TITLE };
            case MIDDLE_NAME:
                return new String[] { ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME };
            case NAME_PREFIX:
                return new String[] { ContactsContract.CommonDataKinds.StructuredName.PREFIX };
            case NAME_SUFFIX:
                return new String[] { ContactsContract.CommonDataKinds.StructuredName.SUFFIX };
            case ORGANIZATION_NAME:
                return new String[] { ContactsContract.CommonDataKinds.Organization.COMPANY };
            case PHONE_NUMBERS:
                return new String[] {
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.LABEL,
                    ContactsContract.CommonDataKinds.Phone.TYPE
                };
            case POSTAL_ADDRESSES:
                // Both the formatted address and its separate parts are selected, so either form
                // is available from the same row.
                return new String[] {
                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                    ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                    ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                    ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                    ContactsContract.CommonDataKinds.StructuredPostal.IS_PRIMARY,
                    ContactsContract.CommonDataKinds.StructuredPostal.LABEL,
                    ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD,
                    ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                    ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                    ContactsContract.CommonDataKinds.StructuredPostal.STREET
                };
            case URL_ADDRESSES:
                return new String[] {
                    ContactsContract.CommonDataKinds.Website.URL,
                    ContactsContract.CommonDataKinds.Website.LABEL,
                    ContactsContract.CommonDataKinds.Website.TYPE
                };
            case PHOTO:
                return new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO };
            case NOTE:
                return new String[] { ContactsContract.CommonDataKinds.Note.NOTE };
        }
        // All sixteen constants have a case above, so this is reached only if a constant is added
        // without one.
        return null;
    }

    /**
     * Several fields share a kind: the four name parts and ID all map to StructuredName, and
     * JOB_TITLE and ORGANIZATION_NAME both map to Organization. A query for any of them therefore
     * hits the same rows.
     */
    public String getMimeType() {
        switch (this) {
            case BIRTHDAY:
                return ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE;
            case EMAIL_ADDRESSES:
                return ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            case FAMILY_NAME:
            case GIVEN_NAME:
            case ID:
            case MIDDLE_NAME:
            case NAME_PREFIX:
            case NAME_SUFFIX:
                return ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
            case JOB_TITLE:
            case ORGANIZATION_NAME:
                return ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE;
            case PHONE_NUMBERS:
                return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            case POSTAL_ADDRESSES:
                return ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
            case URL_ADDRESSES:
                return ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE;
            case PHOTO:
                return ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
            case NOTE:
                return ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE;
        }
        // ACCOUNT is the only constant that gets here, so callers must allow a null MIME type for
        // it.
        return null;
    }

    /**
     * Matching is exact and case-sensitive on camelCase names that differ from the constant names,
     * which is why Enum.valueOf is not used. For example, "phoneNumbers" gives PHONE_NUMBERS, but
     * "PhoneNumbers" gives null. A null argument throws NullPointerException, because Java's
     * switch on a String throws on null.
     */
    public static ContactField fromString(String value) {
        switch (value) {
            case "account":
                return ACCOUNT;
            case "birthday":
                return BIRTHDAY;
            case "emailAddresses":
                return EMAIL_ADDRESSES;
            case "familyName":
                return FAMILY_NAME;
            case "givenName":
                return GIVEN_NAME;
            case "id":
                return ID;
            case "jobTitle":
                return JOB_TITLE;
            case "middleName":
                return MIDDLE_NAME;
            case "namePrefix":
                return NAME_PREFIX;
            case "nameSuffix":
                return NAME_SUFFIX;
            case "organizationName":
                return ORGANIZATION_NAME;
            case "phoneNumbers":
                return PHONE_NUMBERS;
            case "postalAddresses":
                return POSTAL_ADDRESSES;
            case "urlAddresses":
                return URL_ADDRESSES;
            case "photo":
                return PHOTO;
            case "note":
                return NOTE;
        }
        // An unrecognised name returns null instead of throwing, so callers have to check before
        // using the result.
        return null;
    }
}
