// Stand-in for the device's contacts provider, which Robolectric lacks (see the class comment).
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * STAND-IN for the device's contacts provider (authority com.android.contacts), which the host
 * (Robolectric) lacks. It keeps raw contacts and their data rows in an in-memory database and
 * answers from what was stored. Each raw contact gets a contact of its own (no aggregation); a
 * contact's display name is the one of its name row. Register it before use, e.g.
 * Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY).
 */
public class ContactsStandInProvider extends ContentProvider {

    private static final int RAW_CONTACTS = 1, DATA = 2, CONTACTS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_type TEXT, account_name TEXT, aggregation_mode INTEGER)");
        StringBuilder cols = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            cols.append(", data").append(i).append(" TEXT");
        }
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " contact_id INTEGER, mimetype TEXT" + cols + ")");
        db.execSQL("CREATE VIEW contacts AS SELECT r.contact_id AS _id, (SELECT d.data1 FROM data d"
                + " WHERE d.contact_id = r.contact_id AND d.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
                + "') AS display_name FROM raw_contacts r GROUP BY r.contact_id");
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: return "raw_contacts";
            case DATA: return "data";
            case CONTACTS: return "contacts";
            // A URI with an id appended, such as the one insert returns, throws here, unlike the
            // device provider, which also accepts item URIs such as raw_contacts/<id>.
            default: throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        String table = table(uri);
        if (table.equals("raw_contacts")) {
            v.put("contact_id", longFor("SELECT IFNULL(MAX(contact_id), 0) + 1 FROM raw_contacts", null));
        } else if (table.equals("data")) {
            v.put("contact_id", longFor("SELECT contact_id FROM raw_contacts WHERE _id = ?",
                    new String[] { v.getAsString("raw_contact_id") }));
        } else {
            throw new UnsupportedOperationException("Contacts are made through raw contacts");
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table, null, v));
    }

    private long longFor(String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table.equals("raw_contacts")) {
            // a local raw contact goes at once, with its data rows
            db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts"
                    + (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
        }
        return db.delete(table, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub, unlike the device provider, which returns the
        // contacts MIME types.
        return null;
    }
}
