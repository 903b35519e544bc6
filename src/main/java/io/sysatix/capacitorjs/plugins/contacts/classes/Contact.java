/*
 * Holds one contact's data and moves it between three forms: the JSObject given by JavaScript, the
 * rows of a provider cursor, and the JSObject sent back. Parsing from JSObject hands each list
 * entry to its own class's fromJSONObject through getEntriesFromJSObject. Reading from a cursor is
 * cumulative: the caller creates an empty Contact and calls setPropertiesFromCursor once for each
 * row of that contact, each call adding only what that row's MIME type holds. toJSObject then
 * writes every field, with absent ones as null.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;

import io.sysatix.capacitorjs.plugins.contacts.enums.ContactField;
import io.sysatix.capacitorjs.plugins.contacts.enums.EmailAddressType;
import io.sysatix.capacitorjs.plugins.contacts.enums.PhoneNumberType;
import io.sysatix.capacitorjs.plugins.contacts.enums.PostalAddressType;
import io.sysatix.capacitorjs.plugins.contacts.enums.UrlAddressType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A contact, read from and written to a JSObject whose keys are the field names of ContactField.
 * Read from the provider, it is built up row by row: each Data row holds one field kind, told by
 * its MIMETYPE, and the same dataN column means different things for different kinds. The photo
 * is given back as Base64.
 */
public class Contact {

    /**
     * Set only from a cursor row; the JSObject constructor never reads an id key.
     */
    @Nullable
    private String id;

    @Nullable
    private Account account;

    @Nullable
    private Birthday birthday;

    /**
     * Each list stays null until a first entry is added or parsed, so null means absent and an
     * empty list means an empty array was given.
     */
    @Nullable
    private ArrayList<EmailAddress> emailAddresses;

    @Nullable
    private String familyName;

    @Nullable
    private String givenName;

    @Nullable
    private String jobTitle;

    @Nullable
    private String middleName;

    @Nullable
    private String namePrefix;

    @Nullable
    private String nameSuffix;

    @Nullable
    private String note;

    @Nullable
    private String organizationName;

    @Nullable
    private ArrayList<PhoneNumber> phoneNumbers;

    /**
     * Base64 text of the photo blob, without line breaks.
     */
    @Nullable
    private String photo;

    @Nullable
    private ArrayList<PostalAddress> postalAddresses;

    @Nullable
    private ArrayList<UrlAddress> urlAddresses;

    /**
     * Starting point for reading from a cursor: every field is null until rows fill it.
     */
    public Contact() {
    }

    /**
     * Every key is optional; an entry that its own class refuses throws.
     */
    public Contact(@NonNull JSObject jsObject) throws Exception {
        // A missing account key leaves account null.
        JSObject accountJSObject = jsObject.getJSObject("account");
        this.account = accountJSObject == null ? null : new Account(accountJSObject);
        String birthdayString = jsObject.getString("birthday");
        this.birthday = birthdayString == null ? null : new Birthday(birthdayString);
        // Entries are parsed in array order; the first one that throws aborts the whole
        // constructor.
        this.emailAddresses = getEntriesFromJSObject(jsObject, "emailAddresses", EmailAddress::fromJSONObject);
        this.familyName = jsObject.getString("familyName");
        this.givenName = jsObject.getString("givenName");
        this.jobTitle = jsObject.getString("jobTitle");
        this.middleName = jsObject.getString("middleName");
        this.namePrefix = jsObject.getString("namePrefix");
        this.nameSuffix = jsObject.getString("nameSuffix");
        this.note = jsObject.getString("note");
        this.organizationName = jsObject.getString("organizationName");
        this.phoneNumbers = getEntriesFromJSObject(jsObject, "phoneNumbers", PhoneNumber::fromJSONObject);
        // The photo string is stored as given; nothing here checks that it is Base64.
        this.photo = jsObject.getString("photo");
        this.postalAddresses = getEntriesFromJSObject(jsObject, "postalAddresses", PostalAddress::fromJSONObject);
        this.urlAddresses = getEntriesFromJSObject(jsObject, "urlAddresses", UrlAddress::fromJSONObject);
    }

    @Nullable
    public Account getAccount() {
        return account;
    }

    @Nullable
    public Birthday getBirthday() {
        return birthday;
    }

    @Nullable
    public ArrayList<EmailAddress> getEmailAddresses() {
        return emailAddresses;
    }

    @Nullable
    public String getFamilyName() {
        return familyName;
    }

    @Nullable
    public String getGivenName() {
        return givenName;
    }

    @Nullable
    public String getJobTitle() {
        return jobTitle;
    }

    @Nullable
    public String getMiddleName() {
        return middleName;
    }

    @Nullable
    public String getNamePrefix() {
        return namePrefix;
    }

    @Nullable
    public String getNameSuffix() {
        return nameSuffix;
    }

    @Nullable
    public String getNote() {
        return note;
    }

    @Nullable
    public String getOrganizationName() {
        return organizationName;
    }

    @Nullable
    public ArrayList<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    @Nullable
    public String getPhoto() {
        return photo;
    }

    @Nullable
    public ArrayList<PostalAddress> getPostalAddresses() {
        return postalAddresses;
    }

    @Nullable
    public ArrayList<UrlAddress> getUrlAddresses() {
        return urlAddresses;
    }

    /**
     * Adds what the cursor's current row holds of the given fields. A field is read only from a
     * row of its own MIME type; the account, which has none, is read from any row.
     */
    public void setPropertiesFromCursor(@NonNull Cursor cursor, @NonNull List<ContactField> fields) {
        // Read once per row; every field's MIME type is compared against it.
        String mimeType = getString(cursor, ContactsContract.Data.MIMETYPE);
        for (ContactField field : fields) {
            // Skips fields that belong to another row kind, e.g. PHONE_NUMBERS on a StructuredName
            // row, which keeps Phone's dataN columns from being read as names.
            if (field.getMimeType() != null && !field.getMimeType().equals(mimeType)) {
                continue;
            }
            switch (field) {
                case ACCOUNT:
                    String accountName = getString(cursor, ContactsContract.RawContacts.ACCOUNT_NAME);
                    String accountType = getString(cursor, ContactsContract.RawContacts.ACCOUNT_TYPE);
                    // Only replaces the account when the row names one, so a row without these
                    // columns does not clear one already read.
                    if (accountName != null || accountType != null) {
                        account = new Account(accountName, accountType);
                    }
                    break;
                case BIRTHDAY:
                    String startDate = getString(cursor, Event.START_DATE);
                    if (startDate != null) {
                        birthday = new Birthday(startDate);
                    }
                    break;
                case EMAIL_ADDRESSES:
                    // List fields append one entry per matching row, so a contact with three Email
                    // rows ends with three entries in cursor order.
                    emailAddresses = addEntry(emailAddresses, new EmailAddress(getBoolean(cursor, Email.IS_PRIMARY), getString(cursor, Email.LABEL),
                            EmailAddressType.fromInt(getInt(cursor, Email.TYPE)), getString(cursor, Email.ADDRESS)));
                    break;
                case FAMILY_NAME:
                    // Single-value fields are overwritten on each matching row, so with two
                    // StructuredName rows the later one wins.
                    familyName = getString(cursor, StructuredName.FAMILY_NAME);
                    break;
                case GIVEN_NAME:
                    givenName = getString(cursor, StructuredName.GIVEN_NAME);
                    break;
                case ID:
                    // Read from Data.CONTACT_ID, the same column ContactsQuery filters on, so it
                    // matches the id passed there.
                    id = getString(cursor, ContactsContract.Data.CONTACT_ID);
                    break;
                case JOB_TITLE:
                    jobTitle = getString(cursor, Organization.TITLE);
                    break;
                case MIDDLE_NAME:
                    middleName = getString(cursor, StructuredName.MIDDLE_NAME);
                    break;
                case NAME_PREFIX:
                    namePrefix = getString(cursor, StructuredName.PREFIX);
                    break;
                case NAME_SUFFIX:
                    nameSuffix = getString(cursor, StructuredName.SUFFIX);
                    break;
                case ORGANIZATION_NAME:
                    organizationName = getString(cursor, Organization.COMPANY);
                    break;
                case PHONE_NUMBERS:
                    phoneNumbers = addEntry(phoneNumbers, new PhoneNumber(getBoolean(cursor, Phone.IS_PRIMARY), getString(cursor, Phone.LABEL),
                            PhoneNumberType.fromInt(getInt(cursor, Phone.TYPE)), getString(cursor, Phone.NUMBER)));
                    break;
                case POSTAL_ADDRESSES:
                    // Arguments follow PostalAddress's constructor order; REGION fills its state
                    // parameter and POSTCODE its postalCode.
                    postalAddresses = addEntry(postalAddresses, new PostalAddress(getString(cursor, StructuredPostal.CITY),
                            getString(cursor, StructuredPostal.COUNTRY), getString(cursor, StructuredPostal.FORMATTED_ADDRESS),
                            getBoolean(cursor, StructuredPostal.IS_PRIMARY), getString(cursor, StructuredPostal.LABEL),
                            getString(cursor, StructuredPostal.NEIGHBORHOOD), getString(cursor, StructuredPostal.POSTCODE),
                            getString(cursor, StructuredPostal.REGION), getString(cursor, StructuredPostal.STREET),
                            PostalAddressType.fromInt(getInt(cursor, StructuredPostal.TYPE))));
                    break;
                case URL_ADDRESSES:
                    urlAddresses = addEntry(urlAddresses, new UrlAddress(getString(cursor, Website.LABEL),
                            UrlAddressType.fromInt(getInt(cursor, Website.TYPE)), getString(cursor, Website.URL)));
                    break;
                case PHOTO:
                    // Read directly instead of through getString because the photo is a blob; a
                    // missing column or SQL NULL leaves photo unchanged.
                    int photoIndex = cursor.getColumnIndex(Photo.PHOTO);
                    byte[] bytes = photoIndex < 0 ? null : cursor.getBlob(photoIndex);
                    if (bytes != null) {
                        // NO_WRAP keeps the Base64 string on one line, e.g. 3 bytes become 4
                        // characters with no trailing newline.
                        photo = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
                    }
                    break;
                case NOTE:
                    note = getString(cursor, Note.NOTE);
                    break;
            }
        }
    }

    @NonNull
    public JSObject toJSObject() {
        // Lists go through toJSArray, which keeps null lists null instead of turning them into
        // empty arrays.
        JSObject jsObject = new JSObject();
        jsObject.put("id", this.id);
        jsObject.put("account", this.account == null ? null : this.account.toJSObject());
        jsObject.put("birthday", this.birthday == null ? null : this.birthday.getValue());
        jsObject.put("emailAddresses", toJSArray(this.emailAddresses, EmailAddress::toJSObject));
        jsObject.put("familyName", this.familyName);
        jsObject.put("givenName", this.givenName);
        jsObject.put("jobTitle", this.jobTitle);
        jsObject.put("middleName", this.middleName);
        jsObject.put("namePrefix", this.namePrefix);
        jsObject.put("nameSuffix", this.nameSuffix);
        jsObject.put("note", this.note);
        jsObject.put("organizationName", this.organizationName);
        jsObject.put("phoneNumbers", toJSArray(this.phoneNumbers, PhoneNumber::toJSObject));
        jsObject.put("photo", this.photo);
        jsObject.put("postalAddresses", toJSArray(this.postalAddresses, PostalAddress::toJSObject));
        jsObject.put("urlAddresses", toJSArray(this.urlAddresses, UrlAddress::toJSObject));
        return jsObject;
    }

    /**
     * Like Function, but allowed to throw the checked exceptions the entry constructors declare,
     * which Function.apply cannot.
     */
    private interface EntryReader<T> {
        T read(JSONObject jsonObject) throws Exception;
    }

    @Nullable
    private static <T> ArrayList<T> getEntriesFromJSObject(@NonNull JSObject jsObject, @NonNull String key, @NonNull EntryReader<T> reader) throws Exception {
        // optJSONArray returns null both for a missing key and for a value that is not an array,
        // so either case yields a null list rather than an error.
        JSONArray jsonArray = jsObject.optJSONArray(key);
        if (jsonArray == null) {
            return null;
        }
        ArrayList<T> entries = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            entries.add(reader.read(jsonArray.getJSONObject(i)));
        }
        return entries;
    }

    @Nullable
    private static <T> JSArray toJSArray(@Nullable List<T> entries, @NonNull Function<T, JSObject> converter) {
        if (entries == null) {
            return null;
        }
        JSArray jsArray = new JSArray();
        for (T entry : entries) {
            jsArray.put(converter.apply(entry));
        }
        return jsArray;
    }

    @NonNull
    private static <T> ArrayList<T> addEntry(@Nullable ArrayList<T> entries, @NonNull T entry) {
        ArrayList<T> list = entries == null ? new ArrayList<>() : entries;
        list.add(entry);
        return list;
    }

    @Nullable
    private static String getString(@NonNull Cursor cursor, @NonNull String column) {
        // getColumnIndex gives -1 for a column not in the projection; returning null then lets a
        // field left out of the query read as absent instead of throwing.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    @Nullable
    private static Integer getInt(@NonNull Cursor cursor, @NonNull String column) {
        int index = cursor.getColumnIndex(column);
        // Boxed so that a missing column and SQL NULL both come back as null rather than 0.
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    @NonNull
    private static Boolean getBoolean(@NonNull Cursor cursor, @NonNull String column) {
        Integer value = getInt(cursor, column);
        // Null counts as false, so a row without IS_PRIMARY gives isPrimary false; 1 gives true.
        return value != null && value != 0;
    }
}
