/*
 * Handles the load result of the interstitial started by LoadAdsRunnable: success or failure
 * clears the shared InterstitialAdTask.adLoading flag, and a successful load shows the ad at once
 * when the task's showWhenLoaded is set.
 */
package gmin.app.reservations.ui.free;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {

	final LoadAdsRunnable loadRunnable;

	AdLoadListener(LoadAdsRunnable loadRunnable) {
		this.loadRunnable = loadRunnable;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		InterstitialAdTask.adLoading = false;
	}

	@Override
	public void onAdLoaded() {
		InterstitialAdTask.adLoading = false;
		// Any exception from show() is dropped, so a failed display stays silent.
		if (loadRunnable.adTask.showWhenLoaded)
			try {
				loadRunnable.adTask.interstitialAd.show();
			} catch (Exception e) {
			}
	}
}
