/*
 * Each test gets a fresh ContactsExample.Host with two accounts and closes it afterwards, so every
 * test starts from an empty provider. send parses the options into a JSObject and hands them to
 * Host.call. resolve fails the test on a rejection, reject gives the message or null, and create,
 * count and get wrap createContact, countContacts and getContactById. Flows that open the contacts
 * app finish within one send, answered as the "user" JSON says, so their callbacks' results can be
 * checked right away.
 */
package io.sysatix.capacitorjs.plugins.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.ContactsContract;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import io.sysatix.capacitorjs.plugins.contacts.classes.Contact;
import io.sysatix.capacitorjs.plugins.contacts.enums.EmailAddressType;
import io.sysatix.capacitorjs.plugins.contacts.enums.PhoneNumberType;
import io.sysatix.capacitorjs.plugins.contacts.enums.PostalAddressType;
import io.sysatix.capacitorjs.plugins.contacts.enums.UrlAddressType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each job through ContactsPlugin, joined to the stand-in provider as ContactsExample joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsPluginTest {

    /**
     * Sets every field at least once, including a primary phone, a CUSTOM phone type with its
     * label and a photo given as a data URI, so one create and read back covers each field kind.
     */
    private static final String ADA = "{givenName: 'Ada', familyName: 'Lovelace', namePrefix: 'Lady', middleName: 'King', nameSuffix: 'I',"
            + " organizationName: 'Engines', jobTitle: 'Mathematician', note: 'First', birthday: '1815-12-10',"
            + " photo: 'data:image/png;base64,iVBORw0KGgo=', account: {name: 'ada@example.com', type: 'com.example'},"
            + " phoneNumbers: [{type: 'MOBILE', value: '1', isPrimary: true}, {type: 'CUSTOM', label: 'Lab', value: '2'}],"
            + " emailAddresses: [{type: 'WORK', value: 'ada@example.com'}],"
            + " postalAddresses: [{type: 'HOME', street: '12 Square', city: 'London', state: 'LND', postalCode: 'SW1', country: 'UK', neighborhood: 'St James'}],"
            + " urlAddresses: [{type: 'WORK', label: 'Notes', value: 'https://example.com'}]}";
    /**
     * Asks for every field listed, so the round trip below reads all of them back.
     */
    private static final String ALL_FIELDS = "['id', 'account', 'birthday', 'emailAddresses', 'familyName', 'givenName', 'jobTitle', 'middleName',"
            + " 'namePrefix', 'nameSuffix', 'organizationName', 'phoneNumbers', 'postalAddresses', 'urlAddresses', 'photo', 'note']";

    private ContactsExample.Host host;

    @Before
    public void setUp() throws Exception {
        host = new ContactsExample.Host(new JSONArray("[{name: 'ada@example.com', type: 'com.example'}, {name: 'work', type: 'com.example.work'}]"));
    }

    @After
    public void tearDown() {
        host.close();
    }

    private PluginCall send(String method, String options, String user) throws Exception {
        // org.json parses the single-quoted, unquoted-key text used throughout; a null user makes
        // Host answer any started activity as backed out.
        return host.call(method, new JSObject(options), user == null ? null : new JSONObject(user));
    }

    private JSObject resolve(String method, String options) throws Exception {
        PluginCall call = send(method, options, null);
        assertNull(call.getRejectedMessage(), call.getRejectedMessage());
        return call.getResolvedData();
    }

    private String reject(String method, String options) throws Exception {
        // Null when the call resolved, so assertNull(reject(...)) checks that a call succeeded
        // without reading its data.
        return send(method, options, null).getRejectedMessage();
    }

    private String create(String contact) throws Exception {
        return resolve("createContact", "{contact: " + contact + "}").getString("id");
    }

    private int count() throws Exception {
        return resolve("countContacts", "{}").getInt("total");
    }

    private JSONObject get(String id, String fields) throws Exception {
        // optJSONObject gives null when the resolved data carries no "contact" object, which is
        // how an unknown id shows.
        return resolve("getContactById", "{id: '" + id + "', fields: " + fields + "}").optJSONObject("contact");
    }

    @Test
    public void countContacts() throws Exception {
        assertEquals(0, count());
        create("{givenName: 'Ada'}");
        create("{givenName: 'Charles'}");
        assertEquals(2, count());
    }

    @Test
    public void createContactThenGetContactByIdGivesEveryFieldBack() throws Exception {
        String id = create(ADA);
        JSObject contact = new JSObject(get(id, ALL_FIELDS).toString());
        // remove returns the id it takes out, so the id is checked and then left out of the
        // comparison with the object built from ADA.
        assertEquals(id, contact.remove("id"));
        // The photo comes back without the data URI prefix it was given with, so the expected
        // object gets the same bare value.
        assertEquals("iVBORw0KGgo=", contact.getString("photo"));
        JSObject expected = new Contact(new JSObject(ADA)).toJSObject();
        expected.put("photo", "iVBORw0KGgo=");
        // Comparing the strings also requires both objects to list their keys in the same order.
        assertEquals(expected.toString(), contact.toString());
    }

    @Test
    public void getContactByIdGivesOnlyTheAskedFields() throws Exception {
        String id = create(ADA);
        JSONObject contact = get(id, "['account', 'givenName', 'urlAddresses']");
        // Only the three asked fields come back, and JSONObject.toString escapes each forward
        // slash as \/.
        assertEquals("{\"account\":{\"name\":\"ada@example.com\",\"type\":\"com.example\"},\"givenName\":\"Ada\","
                + "\"urlAddresses\":[{\"label\":\"Notes\",\"type\":\"WORK\",\"value\":\"https:\\/\\/example.com\"}]}", contact.toString());
        // An id that no contact has still resolves, just without a contact.
        assertNull(get("99", "['givenName']"));
    }

    @Test
    public void aMissingOrInvalidOptionRejectsAndWritesNothing() throws Exception {
        assertEquals("contact must be provided.", reject("createContact", "{}"));
        assertEquals("type is invalid.", reject("createContact", "{contact: {phoneNumbers: [{type: 'SATELLITE', value: '1'}]}}"));
        assertEquals("value must be provided.", reject("createContact", "{contact: {emailAddresses: [{type: 'WORK'}]}}"));
        // None of the rejected creates wrote a contact, even those whose only fault was in one
        // phone or email, as the count of 0 shows.
        assertEquals(0, count());
        assertEquals("id must be provided.", reject("getContactById", "{fields: ['givenName']}"));
        assertEquals("fields must be provided.", reject("getContacts", "{}"));
        assertEquals("fields is invalid.", reject("getContacts", "{fields: ['nickname']}"));
        assertEquals("contact must be provided.", reject("updateContactById", "{id: '1'}"));
    }

    @Test
    public void getContactsPagesOverContactsNotRows() throws Exception {
        // The three contacts have 3, 2 and 1 phone rows, six data rows in all, so paging over rows
        // rather than contacts would give other counts and split a contact's phones.
        create("{givenName: 'Ada', phoneNumbers: [{value: '1'}, {value: '2'}, {value: '3'}]}");
        create("{givenName: 'Charles', phoneNumbers: [{value: '4'}, {value: '5'}]}");
        create("{givenName: 'Mary', phoneNumbers: [{value: '6'}]}");
        JSONArray all = resolve("getContacts", "{fields: ['givenName', 'phoneNumbers']}").getJSONArray("contacts");
        assertEquals(3, all.length());
        // limit 1 and offset 1 pick the second contact in creation order, and it comes back with
        // both of its phones.
        JSONArray page = resolve("getContacts", "{fields: ['id', 'givenName', 'phoneNumbers'], limit: 1, offset: 1}").getJSONArray("contacts");
        assertEquals(1, page.length());
        assertEquals("Charles", page.getJSONObject(0).getString("givenName"));
        assertEquals(2, page.getJSONObject(0).getJSONArray("phoneNumbers").length());
        // An offset equal to the contact count gives an empty array rather than a rejection.
        assertEquals(0, resolve("getContacts", "{fields: ['givenName'], offset: 3}").getJSONArray("contacts").length());
    }

    @Test
    public void updateContactByIdReplacesEachFieldKind() throws Exception {
        // A deleted contact frees its raw contact's ID but not its own, so Ada's raw contact ID is
        // Charles's contact ID.
        assertNull(reject("deleteContactById", "{id: '" + create("{givenName: 'Mary'}") + "'}"));
        // Traced through the provider: the deleted contact had contacts row 1 and raw_contacts row
        // 1; the next create gets contacts row 2 but reuses raw_contacts row 1, and the one after
        // gets contacts row 3 and raw_contacts row 2. The two live contacts' ids thus cross, so
        // taking one kind of id for the other would touch the wrong contact.
        String id = create(ADA);
        String other = create("{givenName: 'Charles'}");
        // Only the given name, one phone, two emails and one URL are sent; the asserts below
        // expect everything else the contact held to be cleared.
        assertNull(reject("updateContactById", "{id: '" + id + "', contact: {givenName: 'Augusta', phoneNumbers: [{type: 'MOBILE', value: '1'}],"
                + " emailAddresses: [{value: 'a@b.c'}, {type: 'HOME', value: 'd@e.f'}], urlAddresses: [{type: 'BLOG', label: 'Diary', value: 'https://x'}]}}"));
        JSONObject contact = get(id, ALL_FIELDS);
        assertEquals("Augusta", contact.getString("givenName"));
        assertFalse(contact.has("familyName"));
        assertFalse(contact.has("note"));
        assertFalse(contact.has("photo"));
        assertFalse(contact.has("postalAddresses"));
        assertEquals("[{\"isPrimary\":false,\"type\":\"MOBILE\",\"value\":\"1\"}]", contact.getJSONArray("phoneNumbers").toString());
        assertEquals(2, contact.getJSONArray("emailAddresses").length());
        // The second email keeps its place and its HOME type, the first having been sent with no
        // type.
        assertEquals("HOME", contact.getJSONArray("emailAddresses").getJSONObject(1).getString("type"));
        assertEquals("{\"label\":\"Diary\",\"type\":\"BLOG\",\"value\":\"https:\\/\\/x\"}", contact.getJSONArray("urlAddresses").getJSONObject(0).toString());
        // The other contact is untouched, and because it has no phones it returns no phoneNumbers
        // key at all.
        assertEquals("{\"givenName\":\"Charles\"}", get(other, "['givenName', 'phoneNumbers']").toString());
    }

    @Test
    public void deleteContactById() throws Exception {
        String id = create("{givenName: 'Ada'}");
        create("{givenName: 'Charles'}");
        assertNull(reject("deleteContactById", "{id: '" + id + "'}"));
        assertEquals(1, count());
        assertNull(get(id, "['givenName']"));
        assertEquals("Contact not found.", reject("deleteContactById", "{id: '" + id + "'}"));
    }

    @Test
    public void getAccounts() throws Exception {
        assertEquals("[{\"name\":\"ada@example.com\",\"type\":\"com.example\"},{\"name\":\"work\",\"type\":\"com.example.work\"}]",
                resolve("getAccounts", "{}").getJSONArray("accounts").toString());
    }

    @Test
    public void displayContactById() throws Exception {
        // No user is given, so the view is answered as backed out, yet the call resolves; the id 7
        // matches no contact and is still used.
        resolve("displayContactById", "{id: '7'}");
        assertEquals(Intent.ACTION_VIEW, host.startedIntent.getAction());
        assertEquals("content://com.android.contacts/contacts/7", host.startedIntent.getDataString());
    }

    @Test
    public void displayUpdateContactById() throws Exception {
        resolve("displayUpdateContactById", "{id: '7'}");
        assertEquals(Intent.ACTION_EDIT, host.startedIntent.getAction());
        assertEquals("content://com.android.contacts/contacts/7", host.startedIntent.getDataString());
        // Through this extra the editor is asked to close itself once the contact is saved.
        assertTrue(host.startedIntent.getBooleanExtra("finishActivityOnSaveCompleted", false));
    }

    @Test
    public void displayCreateContactResolvesTheSavedContactsIdOrRejectsWhenBackedOut() throws Exception {
        String contact = "{contact: {namePrefix: 'Dr', givenName: 'Grace', familyName: 'Hopper', organizationName: 'Navy', phoneNumbers: [{type: 'WORK', value: '1'}]}}";
        PluginCall call = send("displayCreateContact", contact, "{saves: true}");
        assertEquals(Intent.ACTION_INSERT, host.startedIntent.getAction());
        // The prefix, given and family names are joined with single spaces into the NAME extra.
        assertEquals("Dr Grace Hopper", host.startedIntent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        JSONObject saved = get(call.getResolvedData().getString("id"), "['givenName', 'organizationName', 'phoneNumbers']");
        assertEquals("{\"givenName\":\"Grace\",\"organizationName\":\"Navy\",\"phoneNumbers\":[{\"isPrimary\":false,\"type\":\"WORK\",\"value\":\"1\"}]}", saved.toString());
        // Sent again with no user, the editor is backed out of, so the call rejects and nothing is
        // written, as the count of 1 shows.
        assertEquals("The contact was not saved.", reject("displayCreateContact", contact));
        assertEquals(1, count());
        // With no contact option at all the editor still opens, and saving it inserts a raw
        // contact, so the count reaches 2.
        assertNotNull(send("displayCreateContact", "{}", "{saves: true}").getResolvedData().getString("id"));
        assertEquals(2, count());
    }

    @Test
    public void pickContactsReadsThePickedContactWithTheCallsFields() throws Exception {
        create("{givenName: 'Ada'}");
        String id = create("{givenName: 'Charles', familyName: 'Babbage'}");
        // The first contact is created before the picked one, so the picked contact is not simply
        // the first row.
        PluginCall call = send("pickContacts", "{fields: ['id', 'givenName']}", "{picks: '" + id + "'}");
        assertEquals(Intent.ACTION_PICK, host.startedIntent.getAction());
        assertEquals("{\"contacts\":[{\"id\":\"" + id + "\",\"givenName\":\"Charles\"}]}", call.getResolvedData().toString());
        // With no user the picker is backed out of, and the call rejects.
        assertEquals("No contact was picked.", reject("pickContacts", "{fields: ['id']}"));
    }

    @Test
    public void eachTypeEnumRoundTripsThroughItsIntAndString() {
        // fromInt(toInt()) and fromString(toString()) must give back each constant, which fails if
        // two constants of one enum share an int or a string.
        for (PhoneNumberType type : PhoneNumberType.values()) {
            assertEquals(type, PhoneNumberType.fromInt(type.toInt()));
            assertEquals(type, PhoneNumberType.fromString(type.toString()));
        }
        for (EmailAddressType type : EmailAddressType.values()) {
            assertEquals(type, EmailAddressType.fromInt(type.toInt()));
            assertEquals(type, EmailAddressType.fromString(type.toString()));
        }
        for (PostalAddressType type : PostalAddressType.values()) {
            assertEquals(type, PostalAddressType.fromInt(type.toInt()));
            assertEquals(type, PostalAddressType.fromString(type.toString()));
        }
        for (UrlAddressType type : UrlAddressType.values()) {
            assertEquals(type, UrlAddressType.fromInt(type.toInt()));
            assertEquals(type, UrlAddressType.fromString(type.toString()));
        }
    }
}
