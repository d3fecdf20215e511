/*
 * Sets up and starts the task's interstitial, plus its banner AdView when one was given, and then
 * marks InterstitialAdTask.adLoading true. AdLoadListener handles the interstitial's outcome
 * through adTask.
 */
package gmin.app.reservations.ui.free;

import com.google.android.gms.ads.AdRequest;

class LoadAdsRunnable implements Runnable {
	final InterstitialAdTask adTask;

	LoadAdsRunnable(InterstitialAdTask adTask) {
		this.adTask = adTask;
	}

	public void run() {
		if (adTask.interstitialAd.getAdUnitId() == null) {
			adTask.interstitialAd.setAdUnitId(adTask.adUnitId);
		}

		// The listener is attached before loadAd so that the load callbacks reach it.
		adTask.interstitialAd.setAdListener(new AdLoadListener(this));
		if (adTask.adView != null) {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			adTask.adView.loadAd(adRequest);
		}

		AdRequest iAdRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adTask.interstitialAd.loadAd(iAdRequest);

		InterstitialAdTask.adLoading = true;
	}
}
