/*
 * Click handler that opens BTmainActivity with ACTION_PICK and waits for the result that activity
 * returns.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.view.View;

import gmin.app.reservations.hr.free.sync.BTmainActivity;

    class BluetoothPickListener implements View.OnClickListener {

        final AppConfigActivity activity;

        BluetoothPickListener(AppConfigActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity.context, BTmainActivity.class);
            intent.setAction(Intent.ACTION_PICK);
            // Request code 119 marks this pick when the result comes back to the activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 119);
        }
    }
