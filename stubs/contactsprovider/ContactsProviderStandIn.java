// Stand-in for the device's contacts provider (authority ContactsContract.AUTHORITY), which only a device has: a plain
// in-memory SQLite database with the tables and columns the plug-in uses. Each raw contact (with its account name and
// type) makes one aggregate contact. As on a device, the two take their _id from separate sequences: a contact's _id
// is never reused, while a deleted raw contact's may be, so the two ids part. The data URI is a view of the data rows
// with their contact_id and account columns. It serves queries on contacts, raw_contacts and data, inserts into
// raw_contacts and data (back references in applyBatch are ContentProvider's own), and deletes from both.
package contactsprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProviderStandIn extends ContentProvider {

    private static final String[] TABLES = {"contacts", "raw_contacts", "data"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            // Only the three directory URIs are matched, so an item URI such as contacts/7 throws
            // here, while the device's provider also serves item URIs.
            MATCHER.addURI(ContactsContract.AUTHORITY, TABLES[i], i);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_name TEXT, account_type TEXT)");
                StringBuilder columns = new StringBuilder();
                for (int i = 1; i <= 15; i++) {
                    columns.append(", data").append(i);
                }
                db.execSQL("CREATE TABLE data_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, is_primary INTEGER DEFAULT 0" + columns + ")");
                db.execSQL("CREATE VIEW data AS SELECT data_rows.*, contact_id, account_name, account_type FROM data_rows JOIN raw_contacts ON raw_contacts._id = raw_contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (table(uri)) {
            case "raw_contacts":
                ContentValues row = new ContentValues(values);
                row.put("contact_id", db.insertOrThrow("contacts", "_id", new ContentValues()));
                return ContentUris.withAppendedId(uri, db.insertOrThrow("raw_contacts", "account_name", row));
            case "data":
                return ContentUris.withAppendedId(uri, db.insertOrThrow("data_rows", null, values));
            default:
                throw new UnsupportedOperationException("Contacts are made by inserting raw contacts.");
        }
    }

    /**
     * Deleting raw contacts takes their data rows and emptied contacts with them.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = selection == null ? "" : " WHERE " + selection;
        switch (table(uri)) {
            case "data":
                return db.delete("data_rows", "_id IN (SELECT _id FROM data" + where + ")", selectionArgs);
            case "raw_contacts":
                db.delete("data_rows", "raw_contact_id IN (SELECT _id FROM raw_contacts" + where + ")", selectionArgs);
                int count = db.delete("raw_contacts", selection, selectionArgs);
                db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts)", null);
                return count;
            default:
                // The device's provider also deletes through the contacts URI, taking the
                // contact's raw contacts with it; here that throws.
                throw new UnsupportedOperationException("Contacts are deleted by deleting raw contacts.");
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The device's provider updates contacts, raw contacts and data rows; every update throws
        // here.
        throw new UnsupportedOperationException("The plug-in updates no rows in place.");
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, where the device's provider gives each URI's MIME type.
        return null;
    }

    @Override
    public void shutdown() {
        helper.close();
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }
}
