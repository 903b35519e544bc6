/*
 * run reads one JSON file, seeds a single Host with its "accounts" and replays its "calls" in
 * order. Each entry names a @PluginMethod, with optional "options" and "user". The Host's
 * Activity, provider and plug-in are shared by every entry, so contacts written by one call are
 * there for the next. Host.call invokes the method by reflection, then takes any activity the
 * plug-in started for a result and hands the plug-in an answer built by answer, which writes the
 * contact through save when the editor saves. run then prints what the PluginCall recorded as
 * resolved or rejected.
 */
package io.sysatix.capacitorjs.plugins.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import contactsprovider.ContactsProviderStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Plays the host that Capacitor is in an app: it loads ContactsPlugin in an Activity, with the stand-in contacts
 * provider and the calls file's accounts, sends it each call of the file and prints the answer. When a call starts the
 * contacts app, it answers as that app would: the picker gives back the contact the call's "user" names under "picks",
 * the editor saves its prefilled rows when "user" says "saves": true, and otherwise the user backs out.
 * Start: mvn -q test -Dtest=ContactsExample -Dcalls=src/test/resources/example-calls.json
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsExample {

    @Test
    public void run() throws Exception {
        String path = System.getProperty("calls");
        if (path == null) {
            throw new IllegalArgumentException("Name the calls file with -Dcalls=<json file>.");
        }
        JSONObject file = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        // A missing "calls" array throws, while a missing "accounts" array gives null and so no
        // accounts; the Host is closed even when an entry throws.
        try (Host host = new Host(file.optJSONArray("accounts"))) {
            JSONArray calls = file.getJSONArray("calls");
            for (int i = 0; i < calls.length(); i++) {
                JSONObject entry = calls.getJSONObject(i);
                JSONObject options = entry.optJSONObject("options");
                System.out.println("> " + entry.getString("method") + " " + (options == null ? "{}" : options));
                // Without "options" an empty object is sent; without "user" null is sent, and Host
                // then answers any started activity as the user backing out.
                PluginCall call = host.call(entry.getString("method"), options == null ? new JSObject() : JSObject.fromJSONObject(options), entry.optJSONObject("user"));
                if (host.startedIntent != null) {
                    System.out.println("  intent: " + describe(host.startedIntent));
                }
                // A call that was neither resolved nor rejected prints "resolved: null".
                System.out.println(call.getRejectedMessage() != null ? "  rejected: " + call.getRejectedMessage() : "  resolved: " + call.getResolvedData());
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction());
        text.append(intent.getData() == null ? "" : " " + intent.getData()).append(intent.getType() == null ? "" : " type=" + intent.getType());
        Bundle extras = intent.getExtras();
        // A TreeSet puts the extras in sorted key order, so the printed line does not depend on
        // how the Bundle orders them.
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            text.append(" ").append(key).append("=").append(extras.get(key));
        }
        return text.toString();
    }

    /** The host: an Activity with the stand-in provider registered and the plug-in loaded in it. */
    static class Host implements AutoCloseable {
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final Activity activity = controller.get();
        /**
         * Registered under ContactsContract.AUTHORITY, so every contacts URI the plug-in resolves
         * lands in this provider.
         */
        final ContactsProviderStandIn provider = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        final ContactsPlugin plugin = new ContactsPlugin();
        /** The Intent the last call started, or null. */
        Intent startedIntent;

        /**
         * Accounts go into Robolectric's shadow AccountManager before the plug-in gets its
         * Activity and loads, so all of them exist by the first call.
         */
        Host(JSONArray accounts) throws Exception {
            for (int i = 0; accounts != null && i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                shadowOf(AccountManager.get(activity)).addAccount(new Account(account.getString("name"), account.getString("type")));
            }
            plugin.setActivity(activity);
            plugin.load();
        }

        /** Sends one call to the @PluginMethod of that name; user says what the contacts app's user does, if it starts. */
        PluginCall call(String method, JSObject options, JSONObject user) throws Exception {
            // getMethod only finds a public method taking exactly one PluginCall and otherwise
            // throws NoSuchMethodException; an exception inside the method reaches the caller
            // wrapped in InvocationTargetException.
            Method pluginMethod = ContactsPlugin.class.getMethod(method, PluginCall.class);
            if (!pluginMethod.isAnnotationPresent(PluginMethod.class)) {
                throw new IllegalArgumentException(method + " is not a @PluginMethod.");
            }
            PluginCall call = new PluginCall(method, options);
            pluginMethod.invoke(plugin, call);
            // The shadow removes and returns the next activity started for a result, or null, so
            // one call's intent never shows up for the next call.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            startedIntent = started == null ? null : started.intent;
            if (startedIntent != null) {
                // The answer is delivered before call returns, so the plug-in's callback has
                // already resolved or rejected the call.
                plugin.handleActivityResult(answer(startedIntent, user == null ? new JSONObject() : user));
            }
            return call;
        }

        private ActivityResult answer(Intent intent, JSONObject user) throws Exception {
            if (Intent.ACTION_PICK.equals(intent.getAction()) && user.has("picks")) {
                return new ActivityResult(Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, user.getString("picks"))));
            }
            if (Intent.ACTION_INSERT.equals(intent.getAction()) && user.optBoolean("saves")) {
                return new ActivityResult(Activity.RESULT_OK, new Intent().setData(save(intent)));
            }
            return new ActivityResult(Activity.RESULT_CANCELED, null);
        }

        /** Saves the editor's prefilled rows, if any, as a new contact, as the contacts app does, and gives back its URI. */
        private Uri save(Intent intent) {
            // Only the DATA rows and the company and job title extras are read, so an extra such
            // as Insert.NAME is not saved. With no account row the raw contact gets no account
            // columns.
            ContentValues account = new ContentValues();
            ArrayList<ContentValues> rows = new ArrayList<>();
            // A row with MIMETYPE is copied, so putting RAW_CONTACT_ID below leaves the intent's
            // extras unchanged; any other row becomes the account values, and the last such row
            // wins.
            for (ContentValues row : intent.hasExtra(Insert.DATA) ? intent.<ContentValues>getParcelableArrayListExtra(Insert.DATA) : new ArrayList<ContentValues>()) {
                if (row.containsKey(ContactsContract.Data.MIMETYPE)) {
                    rows.add(new ContentValues(row));
                } else {
                    account = row;
                }
            }
            if (intent.hasExtra(Insert.COMPANY) || intent.hasExtra(Insert.JOB_TITLE)) {
                ContentValues organization = new ContentValues();
                organization.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                organization.put(ContactsContract.CommonDataKinds.Organization.COMPANY, intent.getStringExtra(Insert.COMPANY));
                organization.put(ContactsContract.CommonDataKinds.Organization.TITLE, intent.getStringExtra(Insert.JOB_TITLE));
                rows.add(organization);
            }
            ContentResolver resolver = activity.getContentResolver();
            // The raw contact goes in first because the data rows need its id, which parseId takes
            // from the end of the returned URI.
            String rawId = String.valueOf(ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, account)));
            for (ContentValues row : rows) {
                row.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
                resolver.insert(ContactsContract.Data.CONTENT_URI, row);
            }
            // The provider numbers contacts and raw contacts separately, so the contact id is read
            // from the raw contact row instead of reusing rawId.
            String[] projection = {ContactsContract.RawContacts.CONTACT_ID};
            try (Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, projection, ContactsContract.RawContacts._ID + " = ?", new String[]{rawId}, null)) {
                cursor.moveToFirst();
                return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, cursor.getString(0));
            }
        }

        @Override
        public void close() {
            // The provider's database lives only in memory, so closing it drops every contact;
            // ContactsPluginTest closes a Host after each test, so no test sees another's data.
            provider.shutdown();
            controller.destroy();
        }
    }
}
