/*
 * OK button handler that stops the tone and then runs the alert's Back handling, so OK behaves
 * like the Back key.
 */
package gmin.app.reservations.hr.free.rmd;

import android.view.KeyEvent;
import android.view.View;

class OkButtonListener implements View.OnClickListener {

  final ReminderAlertAct activity;

  OkButtonListener(ReminderAlertAct act) {
    this.activity = act;
  }

  @Override
  public void onClick( View view ) {
    activity.sendToneState(false);
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
  }

}
