/*
 * Opens the database named by the db_name resource at version 2; onCreate and onUpgrade are empty,
 * so no tables are created or migrated here.
 */
package gmin.app.reservations.ui.free;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static int dbVersion = 2;

    public DatabaseHelper(Context context) {
        super(context, context.getResources().getString(R.string.db_name), null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
