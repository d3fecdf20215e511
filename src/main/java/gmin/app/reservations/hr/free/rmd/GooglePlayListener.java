/*
 * Dialog button handler that closes its dialog and then opens a fixed store page with an
 * ACTION_VIEW intent, started through the application context.
 */
package gmin.app.reservations.hr.free.rmd;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class GooglePlayListener implements DialogInterface.OnClickListener {

    private final Context context;

    GooglePlayListener( Context contextArg ) {
        context = contextArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.cancel();
        Intent storeIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://market.android.com/details?id=gmin.app.libsms")
        );
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an Activity.
        storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(storeIntent);
    }

}
