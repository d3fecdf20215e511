/*
 * Click handler for one reminder row on the alert screen: it stops the tone, opens
 * CsAppMl21Activity at the row's date with an empty time, and closes the alert.
 */
package gmin.app.reservations.hr.free.rmd;

import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ui.free.CsAppMl21Activity;

/**
 * Works like StartAppListener. The tone is stopped before the activity is left.
 */
class ItemClickListener implements View.OnClickListener {

  final ReminderAlertAct activity;
  private final int year;
  private final int month;
  private final int day;

  /**
   * The date is copied in when the row is built, so each row carries its own values rather than
   * reading the activity at click time.
   */
  ItemClickListener( ReminderAlertAct act, int parYear, int parMonth, int parDay ) {
    this.activity = act;
    this.year = parYear;
    this.month = parMonth;
    this.day = parDay;
  }

  @Override
  public void onClick( View view ) {
    activity.sendToneState(false);

    // tap an item
    Intent intent = new Intent(activity.getApplicationContext(), CsAppMl21Activity.class);
    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing CsAppMl21Activity forward instead of
    // stacking a new one.
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.putExtra("to_year", year);
    intent.putExtra("to_month", month);
    intent.putExtra("to_day", day);
    intent.putExtra("to_time", "");
    activity.startActivity(intent);
    activity.finish();

  }

}
