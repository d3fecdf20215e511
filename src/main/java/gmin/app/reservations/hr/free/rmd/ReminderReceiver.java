/*
 * Forwards every alarm broadcast to ReminderService. A broadcast without a "bst" extra, as built
 * by scheduleAlarms, becomes an "AT" request carrying the reminder's ry, rm, rd, rh and rhm
 * fields; one with it, as built by scheduleToneAlarm, becomes a "BT" request carrying that bst
 * value.
 */
package gmin.app.reservations.hr.free.rmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderReceiver extends BroadcastReceiver {

  @Override
  public void onReceive( Context context, Intent intent ) {
    Intent msgIntent = new Intent( context, ReminderService.class );
    
    // -1 is the marker for an absent extra, so a bst explicitly set to -1 would also take this
    // path.
    if (intent.getIntExtra("bst", -1) == -1) {
      msgIntent.putExtra( "ry", intent.getIntExtra("ry", -1) );
      msgIntent.putExtra( "rm", intent.getIntExtra("rm", -1) );
      msgIntent.putExtra( "rd", intent.getIntExtra("rd", -1) );
      msgIntent.putExtra( "rh", intent.getIntExtra("rh", -1) );
      msgIntent.putExtra( "rhm", intent.getIntExtra("rhm", -1) );

      msgIntent.setAction("AT");
      context.startService( msgIntent );
    }
    else {
      msgIntent.putExtra("bst", intent.getIntExtra("bst", -1) );    
      msgIntent.setAction("BT");
      context.startService( msgIntent );
    
    }

  }

}
