/*
 * Opens a non-cancelable spinner held in the static InterstitialAdTask.progressDialog, then loads
 * a new interstitial for the activity. ShowAdWithProgressListener closes the spinner, shows the ad
 * and finishes the activity; showInterstitialWithProgress posts this runnable.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class ShowAdWithProgressRunnable implements Runnable {
	
    final InterstitialAdTask adTask;
	private final Activity activity;

	ShowAdWithProgressRunnable(InterstitialAdTask adTask, Activity activity) {
    	this.adTask = adTask;
		this.activity = activity;
    }

	@Override
	public void run() {
		// This replaces any earlier dialog in the static field, so the listener can dismiss only
		// the latest one.
		InterstitialAdTask.progressDialog = new ProgressDialog(activity);
		InterstitialAdTask.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the user waits until the ad loads or fails.
		InterstitialAdTask.progressDialog.setCancelable(false);
		InterstitialAdTask.progressDialog.setIndeterminate(false);
		InterstitialAdTask.progressDialog.setMessage("... " + activity.getString(R.string.text_Wait));
		InterstitialAdTask.progressDialog.show();

		final InterstitialAd ad = new InterstitialAd(activity);
		if (ad.getAdUnitId() == null) {
			ad.setAdUnitId(adTask.adUnitId);
		}
		ad.setAdListener(new ShowAdWithProgressListener(this,
				ad, activity));
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		ad.loadAd(adRequest);
	}
}
