/*
 * Runs the appointment save as an AsyncTask. doInBackground passes its work to saveInBackground,
 * which calls the activity's saveAppointment with the anchor view and returns 0. onPostExecute
 * then hands that 0 to onSaveResult, which does nothing, as does onPreExecute.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

    class AppointmentSaveTask extends AsyncTask <Void, Void, Integer >{

        final AddAppointmentActivity appointmentActivity;
        View anchorView;
        Activity hostActivity;

        public AppointmentSaveTask(AddAppointmentActivity appointmentActivity, View anchorView, Activity hostActivity) {
        	super();
            this.appointmentActivity = appointmentActivity;
            this.anchorView = anchorView;
            this.hostActivity = hostActivity;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the AsyncTask worker thread through doInBackground. The result is always 0, so
         * no failure status reaches onSaveResult.
         */
        protected Integer saveInBackground(Void... params) {
        	appointmentActivity.saveAppointment(anchorView);
			return 0;
        }

        protected void onSaveResult(Integer result) {
        
        }
        
		@Override
		protected Integer doInBackground(Void... params) {
			return saveInBackground(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onSaveResult(result);
		}
    }
