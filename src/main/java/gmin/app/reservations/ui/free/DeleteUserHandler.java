/*
 * Handler callback behind the user editor's delete confirmation. The row deletes go through a
 * DatabaseHelper of its own, closed before the activity finishes. The outcome reaches the caller
 * through setResult, not through the return value.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class DeleteUserHandler implements Handler.Callback
{
    final CreateUserActivity activity;

    DeleteUserHandler(CreateUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message msg)
    {
        // Acts only for the OK button and a saved user; anything else is ignored.
        if (msg.arg1 == R.id.ok_btn && activity.userDbId != CreateUserActivity.unknownId)
        {
            // Deletion order: photos, phonebook contact, user row, then every appointment of that
            // user.
            CuPhotoDao.deleteByCuId(activity.userDbId, activity.activity, activity.dbHelper);
            // Opened here and closed after both row deletes, apart from activity.dbHelper, which
            // is used for the photos.
            DatabaseHelper dbHelper = new DatabaseHelper(activity.getApplicationContext());
            String whereClause = "_id = ?";
            // Example: a userDbId of 42 gives whereArgs {"42"}, which deletes the row whose _id is
            // 42.
            String whereArgs[] = new String[]{"" + activity.userDbId};

            // Only a positive id refers to a phonebook contact.
            if (activity.phonebookId > 0)
            {
                ContactsUtil.deleteContact(activity.activity, activity.phonebookId);
            }

            dbHelper.getWritableDatabase().delete(activity.userTable, whereClause, whereArgs);

            whereClause = activity.getApplicationContext().getResources().getString(R.string.tc_appointment_user_id) + " = ?";
            // Reuses the argument array with the same user id.
            whereArgs[0] = "" + activity.userDbId;
            String tableName = activity.getApplicationContext().getResources().getString(R.string.db_tbl_appointment);
            // Removes every appointment with that user id, so none is left pointing at the deleted
            // user.
            dbHelper.getWritableDatabase().delete(tableName, whereClause, whereArgs);

            dbHelper.close();
            Intent resultData = new Intent();
            // unknownId in the result tells the caller the user no longer exists.
            resultData.putExtra("user_db_id", CreateUserActivity.unknownId);
            activity.setResult(Activity.RESULT_OK, resultData);
            // setResult comes before finish, so the caller receives the extra.
            activity.finish();
        }
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }
}
