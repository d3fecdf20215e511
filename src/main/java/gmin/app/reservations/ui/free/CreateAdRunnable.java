/*
 * Builds a new interstitial for the given activity and shows it once it loads.
 * InterstitialAdTask.showInterstitial posts this to a handler, and ShowOnLoadListener receives the
 * load result.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class CreateAdRunnable implements Runnable {
	
    final InterstitialAdTask adTask;
	private final Activity activity;

	CreateAdRunnable(InterstitialAdTask adTask, Activity activity) {
    	this.adTask = adTask;
		this.activity = activity;
    }

	@Override
	public void run() {
		final InterstitialAd ad = new InterstitialAd(activity);
		// The task's unit id is applied only when the new ad has none yet.
		if (ad.getAdUnitId() == null) {
			ad.setAdUnitId(adTask.adUnitId);
		}
		ad.setAdListener(new ShowOnLoadListener(this,
				ad));
		// Marks the emulator as a test device, so requests made from it get test ads.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		ad.loadAd(adRequest);
	}
}
