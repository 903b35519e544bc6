/*
 * Reads, creates, updates and deletes entries in the Android contacts provider for the contacts
 * plugin, and builds the intents that open the system contacts screens. Reads query
 * ContactsContract data rows, which can be several per contact, and fold each row into one Contact
 * through setPropertiesFromCursor. Writes build a list of ContentProviderOperation objects and
 * send it in one applyBatch call. Each public method gets its resolver or context from the shared
 * plugin reference. Most methods report through the callback they receive, while the display and
 * pick methods return an Intent for the caller to launch.
 */
package io.sysatix.capacitorjs.plugins.contacts;

import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import androidx.annotation.NonNull;

import io.sysatix.capacitorjs.plugins.contacts.classes.Account;
import io.sysatix.capacitorjs.plugins.contacts.classes.Contact;
import io.sysatix.capacitorjs.plugins.contacts.classes.ContactsQuery;
import io.sysatix.capacitorjs.plugins.contacts.classes.EmailAddress;
import io.sysatix.capacitorjs.plugins.contacts.classes.PhoneNumber;
import io.sysatix.capacitorjs.plugins.contacts.classes.PostalAddress;
import io.sysatix.capacitorjs.plugins.contacts.classes.UrlAddress;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.CreateContactOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.DeleteContactByIdOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.DisplayContactByIdOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.DisplayCreateContactOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.DisplayUpdateContactByIdOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.GetContactByIdOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.GetContactsOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.UpdateContactByIdOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.results.CountContactsResult;
import io.sysatix.capacitorjs.plugins.contacts.classes.results.CreateContactResult;
import io.sysatix.capacitorjs.plugins.contacts.classes.results.GetAccountsResult;
import io.sysatix.capacitorjs.plugins.contacts.classes.results.GetContactByIdResult;
import io.sysatix.capacitorjs.plugins.contacts.classes.results.GetContactsResult;
import io.sysatix.capacitorjs.plugins.contacts.enums.ContactField;
import io.sysatix.capacitorjs.plugins.contacts.interfaces.EmptyCallback;
import io.sysatix.capacitorjs.plugins.contacts.interfaces.NonEmptyResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps no state of its own besides the plugin reference, so each call starts fresh with a new
 * query or a new batch of operations.
 */
public class Contacts {

    /**
     * Supplies the Context or Activity whose ContentResolver and AccountManager every method uses;
     * some methods ask for getContext() and others for getActivity().
     */
    private final ContactsPlugin plugin;

    public Contacts(ContactsPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Counts aggregated contacts by reading the number of rows in a query on Contacts.CONTENT_URI,
     * where each row is one contact rather than one raw contact or data row.
     */
    public void countContacts(@NonNull NonEmptyResultCallback<CountContactsResult> callback) {
        Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
        // Only the _ID column is requested, because the method needs the row count and no column
        // values.
        String[] projection = new String[]{ContactsContract.Contacts._ID};

        try (Cursor cursor = plugin.getContext().getContentResolver().query(contentUri, projection, null, null, null)) {
            if (cursor != null) {
                int count = cursor.getCount();
                callback.success(new CountContactsResult(count));
            }
        } catch (Exception exception) {
            // Any exception thrown by the query or the count is passed to the callback, so this
            // method does not throw.
            callback.error(exception);
        }
    }

    /**
     * Builds one batch that inserts a raw contact and then its data rows, applies the batch, and
     * maps the new raw contact's ID to its aggregated contact ID for the result. Exceptions from
     * Base64 decoding or applyBatch are thrown to the caller instead of going to the callback.
     */
    public void createContact(@NonNull CreateContactOptions options, @NonNull NonEmptyResultCallback<CreateContactResult> callback) throws Exception {
        Contact contact = options.getContact();
        Account contactAccount = contact.getAccount();
        // A missing birthday object becomes null here, and the birthday row below is still added
        // with a null START_DATE.
        String contactBirthday = contact.getBirthday() != null ? contact.getBirthday().getValue() : null;
        ArrayList<EmailAddress> contactEmailAddresses = contact.getEmailAddresses();
        String contactFamilyName = contact.getFamilyName();
        String contactGivenName = contact.getGivenName();
        String contactJobTitle = contact.getJobTitle();
        String contactMiddleName = contact.getMiddleName();
        String contactNamePrefix = contact.getNamePrefix();
        String contactNameSuffix = contact.getNameSuffix();
        String contactNote = contact.getNote();
        String contactOrganizationName = contact.getOrganizationName();
        ArrayList<PhoneNumber> contactPhoneNumbers = contact.getPhoneNumbers();
        String contactPhoto = contact.getPhoto();
        ArrayList<PostalAddress> contactPostalAddresses = contact.getPostalAddresses();
        ArrayList<UrlAddress> contactUrlAddresses = contact.getUrlAddresses();

        // Prepare operations
        int reference = 0;
        // The raw contact insert must be the first operation, at index 0, because every later data
        // row uses a back-reference to index 0 (the reference variable) to get the new
        // RAW_CONTACT_ID from that operation's result.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Insert raw contact
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, contactAccount != null ? contactAccount.type : null)
                .withValue(RawContacts.ACCOUNT_NAME, contactAccount != null ? contactAccount.name : null)
                .build());

        // Insert contact birthday
        operations.add(ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, reference)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
                .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, contactBirthday)
                .build());

        // Insert contact name
        operations.add(ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, reference)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contactFamilyName)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contactGivenName)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contactMiddleName)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, contactNamePrefix)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, contactNameSuffix)
                .build());

        // Insert contact note
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, reference)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Note.NOTE, contactNote)
                .build());

        // Insert contact organization
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, reference)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contactOrganizationName)
                .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, contactJobTitle)
                .build());

        // Insert contact photo
        if (contactPhoto != null) {
            // Strips a data-URL header so only the Base64 payload remains; for
            // "data:image/png;base64,iVBOR" the result is "iVBOR". A string with no such header
            // passes through unchanged.
            contactPhoto = contactPhoto.replaceFirst("data:image/.*;base64,", "");
            // Base64.decode throws IllegalArgumentException on malformed input, which leaves this
            // method before applyBatch runs, so nothing is written.
            byte[] bytes = android.util.Base64.decode(contactPhoto, android.util.Base64.DEFAULT);
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, reference)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes)
                    .build());
        }

        // Insert contact email addresses
        if (contactEmailAddresses != null) {
            // Each email becomes its own data row, so a list of three addresses adds three insert
            // operations to the batch; an empty list adds none.
            for (EmailAddress email : contactEmailAddresses) {
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, reference)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.IS_PRIMARY, email.getIsPrimary())
                        .withValue(ContactsContract.CommonDataKinds.Email.LABEL, email.getLabel())
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.getType().toInt())
                        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue())
                        .build());
            }
        }

        // Insert contact phone numbers
        if (contactPhoneNumbers != null) {
            // One phone data row per number, tied to the new raw contact through the same
            // back-reference to operation 0.
            for (PhoneNumber phoneNumber : contactPhoneNumbers) {
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, reference)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY, phoneNumber.getIsPrimary())
                        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phoneNumber.getLabel())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phoneNumber.getType().toInt())
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber.getValue())
                        .build());
            }
        }

        // Insert contact postal addresses
        if (contactPostalAddresses != null) {
            // The plugin's state value goes into the provider's REGION column; the other address
            // parts map to the columns of the same meaning.
            for (PostalAddress postalAddress : contactPostalAddresses) {
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, reference)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, postalAddress.getCity())
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, postalAddress.getCountry())
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.IS_PRIMARY, postalAddress.getIsPrimary())
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, postalAddress.getLabel())
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, postalAddress.getNeighborhood())
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postalAddress.getPostalCode())
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, postalAddress.getState())
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, postalAddress.getStreet())
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, postalAddress.getType().toInt())
                        .build());
            }
        }

        // Insert contact url addresses
        if (contactUrlAddresses != null) {
            // TYPE receives getType() as it is, unlike emails, phones and addresses, which convert
            // their type with toInt().
            for (UrlAddress urlAddress : contactUrlAddresses) {
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, reference)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Website.URL, urlAddress.getValue())
                        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, urlAddress.getType())
                        .withValue(ContactsContract.CommonDataKinds.Website.LABEL, urlAddress.getLabel())
                        .build());
            }
        }

        // Apply operations
        ContentResolver contentResolver = plugin.getActivity().getContentResolver();
        // applyBatch returns one result per operation, in the order they were added, so results[0]
        // belongs to the raw contact insert.
        ContentProviderResult[] results = contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
        // With at least five operations always in the batch, an empty result array is treated as a
        // failure with no more detail.
        if (results.length == 0) {
            callback.error(new Exception("An unknown error has occurred."));
            return;
        }
        // parseId reads the trailing numeric segment of the returned URI; for a raw contact URI
        // ending in "/42" this gives "42".
        String rawId = String.valueOf(ContentUris.parseId(results[0].uri));
        // The provider assigns the aggregated contact on its own, so the contact ID has to be read
        // back from the raw contact row.
        String id = getContactIdByRawId(rawId);
        // Null means the raw contact row could not be read back, and this is reported as an error
        // instead of returning a raw ID.
        if (id == null) {
            callback.error(new Exception("An unknown error has occurred."));
            return;
        }
        CreateContactResult createContactResult = new CreateContactResult(id);
        callback.success(createContactResult);
    }

    /**
     * Deletes a contact by removing each raw contact whose CONTACT_ID matches the given ID; the
     * provider then removes the data rows and the aggregate. Exceptions from the query or the
     * deletes are thrown to the caller.
     */
    public void deleteContactById(@NonNull DeleteContactByIdOptions options, @NonNull EmptyCallback callback) throws Exception {
        String contactId = options.getId();

        // Find raw contact(s) and iterate them
        ContentResolver contentResolver = plugin.getActivity().getContentResolver();
        // Selection uses a bound "?" argument, so the ID is passed as a value and never pasted
        // into the SQL text.
        String selection = ContactsContract.RawContacts.CONTACT_ID + " = ?";
        String[] selectionArgs = {contactId};

        // A null projection returns all raw contact columns, which includes the _ID column read
        // below.
        try (Cursor cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, null, selection, selectionArgs, null)) {
            // No matching raw contact means the ID does not exist, and this is reported as an
            // error without deleting anything.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                callback.error(new Exception("Contact not found."));
                return;
            }

            // A contact merged from several accounts has several raw contacts, and each one is
            // deleted in turn.
            while (cursor.moveToNext()) {
                // A missing _ID column gives -1, and such a row is skipped instead of failing.
                int index = cursor.getColumnIndex(ContactsContract.RawContacts._ID);
                if (index < 0) {
                    continue;
                }
                String rawId = cursor.getString(index);

                // Delete raw contact
                String rawIdSelection = ContactsContract.RawContacts._ID + " = ?";
                String[] rawIdSelectionArgs = {rawId};
                // Each delete is its own provider call, not part of a batch, so if a later delete
                // throws, the raw contacts deleted before it stay deleted.
                contentResolver.delete(ContactsContract.RawContacts.CONTENT_URI, rawIdSelection, rawIdSelectionArgs);
            }
            cursor.close();
            // Success is reported only after the loop has tried every raw contact row.
            callback.success();
        }
    }

    /**
     * Builds a view intent for one contact and does not query the provider, so an unknown ID is
     * only noticed by the screen that opens.
     */
    public Intent displayContactById(@NonNull DisplayContactByIdOptions call) {
        String contactId = call.getId();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
        // The ID is appended as a path segment; for ID "17" the result is the Contacts content URI
        // followed by "/17".
        Uri uri = Uri.withAppendedPath(contentUri, contactId);
        intent.setData(uri);
        return intent;
    }

    /**
     * Returns every account that AccountManager lists for this context, in its order, wrapped in
     * the plugin's result type.
     */
    public void getAccounts(@NonNull NonEmptyResultCallback<GetAccountsResult> callback) {
        android.accounts.Account[] systemAccounts = AccountManager.get(plugin.getContext()).getAccounts();
        // Arrays.asList only gives a view of the array, so it is copied into an ArrayList that the
        // result type can take.
        ArrayList<android.accounts.Account> accounts = new ArrayList<>(Arrays.asList(systemAccounts));
        GetAccountsResult result = new GetAccountsResult(accounts);
        callback.success(result);
    }

    /**
     * Reads one contact restricted to the requested fields; the result wraps a null contact when
     * no data row matches the ID.
     */
    public void getContactById(@NonNull GetContactByIdOptions options, @NonNull NonEmptyResultCallback<GetContactByIdResult> callback) {
        List<ContactField> fields = options.getFields();
        String id = options.getId();
        Contact contact = getContactById(id, fields);
        GetContactByIdResult result = new GetContactByIdResult(contact);
        callback.success(result);
    }

    /**
     * Reads a page of contacts, where limit and offset count distinct contacts and not data rows.
     */
    public void getContacts(@NonNull GetContactsOptions options, @NonNull NonEmptyResultCallback<GetContactsResult> callback) {
        List<ContactField> fields = options.getFields();
        Integer limit = options.getLimit();
        Integer offset = options.getOffset();
        List<Contact> contacts = getContacts(fields, limit, offset);
        GetContactsResult result = new GetContactsResult(contacts);
        callback.success(result);
    }

    /**
     * Builds an ACTION_INSERT intent that opens the system editor prefilled from the given
     * contact, without writing anything itself. Fields that are null are left out, except the
     * structured name row, which is always included.
     */
    public Intent displayCreateContact(DisplayCreateContactOptions options) {
        Contact contact = options.getContact();

        Intent intent = new Intent(Intent.ACTION_INSERT);
        // RawContacts.CONTENT_TYPE names a raw contact directory, which is what the insert screen
        // expects.
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

        // With no contact the intent opens an empty editor.
        if (contact == null) {
            return intent;
        }

        Account account = contact.getAccount();
        String birthday = contact.getBirthday() != null ? contact.getBirthday().getValue() : null;
        String familyName = contact.getFamilyName();
        String givenName = contact.getGivenName();
        String middleName = contact.getMiddleName();
        String namePrefix = contact.getNamePrefix();
        String nameSuffix = contact.getNameSuffix();
        String organizationName = contact.getOrganizationName();
        String jobTitle = contact.getJobTitle();
        ArrayList<PhoneNumber> phoneNumbers = contact.getPhoneNumbers();
        ArrayList<EmailAddress> emailAddresses = contact.getEmailAddresses();
        ArrayList<PostalAddress> postalAddresses = contact.getPostalAddresses();
        ArrayList<UrlAddress> urlAddresses = contact.getUrlAddresses();
        String photo = contact.getPhoto();
        String note = contact.getNote();

        // Joins the name parts present as prefix, given, middle, family, suffix, each followed by
        // a space; for prefix "Dr", given "Ana" and family "Lee" this builds "Dr Ana Lee " and
        // trim removes the last space.
        if (familyName != null || givenName != null || middleName != null || namePrefix != null || nameSuffix != null) {
            String name = "";
            if (namePrefix != null) {
                name += namePrefix + " ";
            }
            if (givenName != null) {
                name += givenName + " ";
            }
            if (middleName != null) {
                name += middleName + " ";
            }
            if (familyName != null) {
                name += familyName + " ";
            }
            if (nameSuffix != null) {
                name += nameSuffix + " ";
            }
            name = name.trim();
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }

        // Set organization
        if (organizationName != null) {
            // Company and job title go both into these extras and, for the other fields, into the
            // DATA list below; the editor reads both.
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, organizationName);
        }
        // Set job title
        if (jobTitle != null) {
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
        }

        // Prepare data
        ArrayList<ContentValues> data = new ArrayList<>();

        // Add name
        ContentValues name = new ContentValues();
        // Added even when every name part is null, so DATA always holds at least this one row.
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName);
        name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenName);
        name.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName);
        name.put(ContactsContract.CommonDataKinds.StructuredName.PREFIX, namePrefix);
        name.put(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, nameSuffix);
        data.add(name);

        // Add account
        if (account != null) {
            // This row carries the account columns and no MIMETYPE, unlike every other row in the
            // list.
            ContentValues accountData = new ContentValues();
            accountData.put(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);
            accountData.put(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type);
            data.add(accountData);
        }

        // Insert contact birthday
        if (birthday != null) {
            // Optional rows are added only when their value is non-null, unlike createContact,
            // which inserts birthday and note rows in any case.
            ContentValues birthdayData = new ContentValues();
            birthdayData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
            birthdayData.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
            birthdayData.put(ContactsContract.CommonDataKinds.Event.START_DATE, birthday);
            data.add(birthdayData);
        }
        if (note != null) {
            ContentValues noteData = new ContentValues();
            noteData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
            noteData.put(ContactsContract.CommonDataKinds.Note.NOTE, note);
            data.add(noteData);
        }
        if (photo != null) {
            // Same data-URL stripping as in createContact; a malformed payload makes Base64.decode
            // throw out of this method.
            photo = photo.replaceFirst("data:image/.*;base64,", "");
            byte[] photoBytes = android.util.Base64.decode(photo, android.util.Base64.DEFAULT);
            ContentValues photoData = new ContentValues();
            photoData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            photoData.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoBytes);
            data.add(photoData);
        }
        // Insert contact phone numbers
        if (phoneNumbers != null) {
            // Each list entry becomes one ContentValues row with the matching MIME type, in the
            // same shape as the rows createContact inserts.
            for (PhoneNumber phoneNumber : phoneNumbers) {
                ContentValues phoneNumberData = new ContentValues();
                phoneNumberData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                phoneNumberData.put(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY, phoneNumber.getIsPrimary());
                phoneNumberData.put(ContactsContract.CommonDataKinds.Phone.LABEL, phoneNumber.getLabel());
                phoneNumberData.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneNumber.getType().toInt());
                phoneNumberData.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber.getValue());
                data.add(phoneNumberData);
            }
        }
        // Insert contact email addresses
        if (emailAddresses != null) {
            for (EmailAddress email : emailAddresses) {
                ContentValues emailData = new ContentValues();
                emailData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                emailData.put(ContactsContract.CommonDataKinds.Email.IS_PRIMARY, email.getIsPrimary());
                emailData.put(ContactsContract.CommonDataKinds.Email.LABEL, email.getLabel());
                emailData.put(ContactsContract.CommonDataKinds.Email.TYPE, email.getType().toInt());
                emailData.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue());
                data.add(emailData);
            }
        }
        // Insert contact postal addresses
        if (postalAddresses != null) {
            for (PostalAddress postalAddress : postalAddresses) {
                ContentValues postalAddressData = new ContentValues();
                postalAddressData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                // FORMATTED_ADDRESS is filled here but not in createContact or updateContactById.
                postalAddressData.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, postalAddress.getFormatted());
                postalAddressData.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, postalAddress.getCity());
                postalAddressData.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, postalAddress.getCountry());
                postalAddressData.put(ContactsContract.CommonDataKinds.StructuredPostal.IS_PRIMARY, postalAddress.getIsPrimary());
                postalAddressData.put(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, postalAddress.getLabel());
                postalAddressData.put(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, postalAddress.getNeighborhood());
                postalAddressData.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postalAddress.getPostalCode());
                postalAddressData.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, postalAddress.getState());
                postalAddressData.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, postalAddress.getStreet());
                postalAddressData.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, postalAddress.getType().toInt());
                data.add(postalAddressData);
            }
        }
        // Insert url addresses
        if (urlAddresses != null) {
            for (UrlAddress urlAddress : urlAddresses) {
                ContentValues urlAddressData = new ContentValues();
                urlAddressData.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                urlAddressData.put(ContactsContract.CommonDataKinds.Website.URL, urlAddress.getValue());
                // TYPE gets getType() unconverted, as in createContact.
                urlAddressData.put(ContactsContract.CommonDataKinds.Website.TYPE, urlAddress.getType());
                urlAddressData.put(ContactsContract.CommonDataKinds.Website.LABEL, urlAddress.getLabel());
                data.add(urlAddressData);
            }
        }

        // Insert.DATA takes a list of ContentValues rows, each one a data row shaped by its
        // MIMETYPE.
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        return intent;
    }

    /**
     * Builds an ACTION_EDIT intent for the contact with the given numeric ID, to be launched by
     * the caller.
     */
    public Intent displayUpdateContactById(@NonNull DisplayUpdateContactByIdOptions options) {
        long id = options.getId();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        // withAppendedId appends the numeric ID; for 17 it yields the Contacts content URI
        // followed by "/17".
        Uri contactUri = ContentUris.withAppendedId(uri, id);
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(contactUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // This extra is read by the system contacts editor, which closes after a save and returns
        // to the app instead of staying on the contact.
        intent.putExtra("finishActivityOnSaveCompleted", true);
        return intent;
    }

    /**
     * Opens the system picker over all contacts; the picked contact's URI comes back in the result
     * intent's data.
     */
    public Intent pickContacts() {
        Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
        return new Intent(Intent.ACTION_PICK, contentUri);
    }

    /**
     * Replaces the contact's data kind by kind: for each kind it deletes every row of that MIME
     * type under the contact ID, then inserts the new values on one raw contact. Deletes come
     * before inserts in the batch so the new rows are not removed with the old ones.
     */
    public void updateContactById(@NonNull UpdateContactByIdOptions options, @NonNull EmptyCallback callback) {
        long id = options.getId();
        Contact contact = options.getContact();

        // The selections below take string arguments, so the numeric ID is also kept in text form.
        String contactId = id + "";
        // New data rows belong to a raw contact, whose ID may differ from the contact's, so they go
        // to the contact's first raw contact.
        long rawContactId = id;
        // The query asks only for _ID under this contact; its first row supplies the raw contact
        // that receives the new rows.
        try (Cursor cursor = plugin.getActivity().getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID}, RawContacts.CONTACT_ID + " = ?", new String[]{contactId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is _ID, the only column asked for. If no row comes back, the contact ID
                // itself is used as the raw contact ID.
                rawContactId = cursor.getLong(0);
            }
        }

        // where and params are reused for each kind; each delete operation is built from their
        // current values before they are overwritten.
        String where;
        String[] params;
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Updating birthday
        String birthday = (contact.getBirthday() == null) ? null : contact.getBirthday().getValue();
        where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
        // The delete matches by CONTACT_ID, so rows of this type are removed from all of the
        // contact's raw contacts, not only the one that gets the new row.
        params = new String[]{contactId, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE};
        ops.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params)
                        .build()
        );
        // Birthday, name, note, organization and photo are inserted in every case, so a null value
        // still leaves a row, with null columns, after the delete.
        ops.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
                        .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, birthday)
                        .build()
        );
        // Updating name
        where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
        // Name parts missing from the contact are written as null, so a partial update clears the
        // parts it leaves out.
        params = new String[]{contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
        ops.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params)
                        .build()
        );
        // The new name row goes to rawContactId, which may be a different raw contact from the
        // ones whose name rows were just deleted.
        ops.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.getFamilyName())
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.getGivenName())
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contact.getMiddleName())
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, contact.getNamePrefix())
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, contact.getNameSuffix())
                        .build()
        );
        // Updating note
        where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
        params = new String[]{contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
        ops.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params)
                        .build()
        );
        ops.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Note.NOTE, contact.getNote())
                        .build()
        );
        // Updating organization
        where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
        // Company and title share a single Organization row, so both are replaced together.
        params = new String[]{contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
        ops.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params)
                        .build()
        );
        ops.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getOrganizationName())
                        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getJobTitle())
                        .build()
        );
        // Updating photo
        String photo = contact.getPhoto();
        // Both null and "" count as no photo and give null bytes; otherwise the data-URL header is
        // stripped and the rest decoded.
        byte[] bytes = (photo == null || photo.isEmpty()) ? null : android.util.Base64.decode(photo.replaceFirst("data:image/.*;base64,", ""), android.util.Base64.DEFAULT);
        // First need to delete all photos
        where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
        params = new String[]{contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
        // Every photo row of the contact is removed, even when the update has no photo.
        ops.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params)
                        .build()
        );
        // With null bytes this still inserts a Photo row, one whose PHOTO column is empty.
        ops.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes)
                        .build()
        );
        // Updating email(s)
        ArrayList<EmailAddress> emails = (contact.getEmailAddresses() == null) ? new ArrayList<>() : contact.getEmailAddresses();
        // First need to delete all emails
        where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
        // A null email list is treated as empty, so after the delete the contact has no emails
        // left; leaving a field out clears it.
        params = new String[]{contactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
        ops.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params)
                        .build()
        );
        // Each email is inserted as a new row; existing rows are never edited in place.
        for (EmailAddress email : emails) {
            ops.add(
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue())
                            .withValue(ContactsContract.CommonDataKinds.Email.IS_PRIMARY, email.getIsPrimary())
                            .withValue(ContactsContract.CommonDataKinds.Email.LABEL, email.getLabel())
                            .withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.getType().toInt())
                            .build()
            );
        }
        // Updating phone(s)
        ArrayList<PhoneNumber> phones = (contact.getPhoneNumbers() == null) ? new ArrayList<>() : contact.getPhoneNumbers();
        // First need to delete all phones
        where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
        params = new String[]{contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        ops.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params)
                        .build()
        );
        // Phones follow the same delete-all-then-insert pattern; two numbers in the update give
        // two new rows whatever was there before.
        for (PhoneNumber phone : phones) {
            ops.add(
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getValue())
                            .withValue(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY, phone.getIsPrimary())
                            .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phone.getLabel())
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.getType().toInt())
                            .build()
            );
        }
        // Updating addresse(s)
        ArrayList<PostalAddress> addresses = (contact.getPostalAddresses() == null) ? new ArrayList<>() : contact.getPostalAddresses();
        // First need to delete all addresses
        where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
        params = new String[]{contactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
        ops.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params)
                        .build()
        );
        // Postal addresses are rewritten the same way, with state going into the REGION column.
        for (PostalAddress address : addresses) {
            ops.add(
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address.getCity())
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address.getCountry())
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.IS_PRIMARY, address.getIsPrimary())
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, address.getLabel())
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, address.getNeighborhood())
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address.getPostalCode())
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address.getState())
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address.getStreet())
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, address.getType().toInt())
                            .build()
            );
        }
        // Updating url addresses(es)
        ArrayList<UrlAddress> urlAddresses = (contact.getUrlAddresses() == null) ? new ArrayList<>() : contact.getUrlAddresses();
        // First need to delete all url addresses
        where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
        params = new String[]{contactId, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE};
        ops.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params)
                        .build()
        );
        // Websites are rewritten the same way; TYPE is passed without conversion, as in the other
        // website code.
        for (UrlAddress urlAddress : urlAddresses) {
            ops.add(
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Website.URL, urlAddress.getValue())
                            .withValue(ContactsContract.CommonDataKinds.Website.TYPE, urlAddress.getType())
                            .withValue(ContactsContract.CommonDataKinds.Website.LABEL, urlAddress.getLabel())
                            .build()
            );
        }

        // Perform the operation batch
        // Errors from the batch, including provider failures, are passed to the callback instead
        // of being thrown.
        try {
            // The batch is applied in list order, which is why each kind's delete was added before
            // its inserts.
            ContentResolver resolver = plugin.getContext().getContentResolver();
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            callback.success();
        } catch (Exception e) {
            callback.error(e);
        }
    }

    /**
     * Returns the contact built from every data row matching the ID, or null when there is none.
     * ContactsQuery supplies the projection and selection for the requested fields.
     */
    private Contact getContactById(@NonNull String id, @NonNull List<ContactField> fields) {
        ContactsQuery contactsQuery = new ContactsQuery(id, fields);

        ContentResolver contentResolver = plugin.getActivity().getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        // Data.CONTENT_URI has one row per data item, so one contact usually gives several rows
        // here.
        try (Cursor cursor = contentResolver.query(uri, contactsQuery.getProjection(), contactsQuery.getSelection(), contactsQuery.getSelectionArgs(), null)) {
            Contact contact = null;

            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }

            // The first row creates the Contact and every row, including the first, adds its
            // fields to that same object.
            while (cursor.moveToNext()) {
                if (contact == null) {
                    contact = new Contact();
                }
                // setPropertiesFromCursor reads the current row, so it must run before moveToNext
                // moves on.
                contact.setPropertiesFromCursor(cursor, fields);
            }
            cursor.close();
            return contact;
        }
    }

    /**
     * Groups data rows into contacts by CONTACT_ID while skipping the first offset distinct
     * contacts and stopping once limit contacts are collected. With a limit of 0 the first new ID
     * ends the loop, and the list is empty.
     */
    private List<Contact> getContacts(@NonNull List<ContactField> fields, @NonNull Integer limit, @NonNull Integer offset) {
        ContactsQuery contactsQuery = new ContactsQuery(null, fields);

        HashMap<String, Contact> contacts = new HashMap<>();

        ContentResolver contentResolver = plugin.getActivity().getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        // Sorting by CONTACT_ID keeps each contact's rows together, so when a new ID appears after
        // the limit is reached, the contacts already collected have had all their rows read and
        // the loop can stop.
        String sortBy = ContactsContract.Data.CONTACT_ID + " ASC";
        int skippedContacts = 0;
        // IDs counted toward the offset are remembered, so their later rows are skipped instead of
        // being counted again.
        Set<String> skippedContactIDs = new HashSet<>();
        try (Cursor cursor = contentResolver.query(uri, contactsQuery.getProjection(), contactsQuery.getSelection(), contactsQuery.getSelectionArgs(), sortBy)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Contact contact;
                    int index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    if (index < 0) {
                        continue;
                    }
                    String id = cursor.getString(index);
                    // A known ID means another row of a contact already in the page, so it is
                    // merged into that object.
                    if (contacts.containsKey(id)) {
                        contact = contacts.get(id);
                    } else {
                        // Filter for duplicate contacts
                        if (skippedContactIDs.contains(id)) {
                            // Rows of a contact skipped for the offset are ignored without
                            // touching the skip counter.
                            continue;
                        }
                        // Skip until new contact id is found
                        if (skippedContacts < offset) {
                            // Worked case: offset 2, limit 3, rows with IDs 5,5,7,9,9,11,12,14.
                            // IDs 5 and 7 are skipped, 9, 11 and 12 are collected, and reaching 14
                            // stops the loop.
                            skippedContacts++;
                            skippedContactIDs.add(id);
                            continue;
                        }
                        // Create new contact
                        if (contacts.size() >= limit) {
                            // break is used instead of continue, so the rest of the cursor is
                            // never read once the page is full.
                            break;
                        }
                        contact = new Contact();
                        contacts.put(id, contact);
                    }

                    // Runs for a new or an existing contact, so every row of a collected contact
                    // adds its data.
                    contact.setPropertiesFromCursor(cursor, fields);
                }
                cursor.close();
            }
        }
        // The list follows HashMap iteration order, which need not match the ascending ID order of
        // the query.
        return new ArrayList<>(contacts.values());
    }

    /**
     * Looks up the aggregated contact ID that the provider gave to a raw contact, returning null
     * when no row or column is found.
     */
    private String getContactIdByRawId(@NonNull String rawId) {
        ContentResolver contentResolver = plugin.getActivity().getContentResolver();
        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.RawContacts.CONTACT_ID};
        String selection = ContactsContract.RawContacts._ID + " = ?";
        String[] selectionArgs = new String[]{rawId};
        try (Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null)) {
            if (cursor == null) {
                return null;
            }

            String id = null;
            // A raw contact _ID matches at most one row, so only the first row is read.
            if (cursor.moveToNext()) {
                int index = cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID);
                if (index >= 0) {
                    id = cursor.getString(index);
                }
            }
            cursor.close();
            return id;
        }
    }
}
