// Stand-in for the device's media store, which Robolectric lacks (see the class comment).
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * STAND-IN for the device's media store (authority media), which the host (Robolectric) lacks.
 * It holds the external images that are inserted (as a camera app does after a shot: _data is
 * the picture file) in an in-memory database and answers queries from them. Register it before
 * use, e.g. Robolectric.setupContentProvider(MediaStandInProvider.class, MediaStore.AUTHORITY).
 */
public class MediaStandInProvider extends ContentProvider {

    private static final int IMAGES = 1;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, mime_type TEXT)");
        return true;
    }

    private static void check(Uri uri) {
        if (MATCHER.match(uri) != IMAGES) {
            // Item URIs such as external/images/media/<id> throw here, unlike the device media
            // store, which accepts them.
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        return ContentUris.withAppendedId(uri, db.insertOrThrow("images", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        return db.update("images", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, unlike the media store's image MIME types.
        return null;
    }
}
