/*
 * Start-app button handler on the alert screen: it stops the tone, opens CsAppMl21Activity at the
 * alert's year, month and day with an empty time, bringing an existing instance to the front, and
 * closes the alert.
 */
package gmin.app.reservations.hr.free.rmd;

import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ui.free.CsAppMl21Activity;

class StartAppListener implements View.OnClickListener {

    final ReminderAlertAct activity;

    StartAppListener( ReminderAlertAct act ) {
        this.activity = act;
    }

    @Override
    public void onClick( View view ) {
        activity.sendToneState(false);
        Intent intent = new Intent(activity.getApplicationContext(), CsAppMl21Activity.class );
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
        // The date is read from the activity at click time and holds -1 for any part the launching
        // intent lacked.
        intent.putExtra("to_year", activity.year );
        intent.putExtra("to_month", activity.month);
        intent.putExtra("to_day", activity.day );
        intent.putExtra("to_time", "");
        activity.startActivity(intent);
        activity.finish();
    }

}
