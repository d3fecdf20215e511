/*
 * Ends the wait that ShowAdWithProgressRunnable started. On load or failure it dismisses the
 * shared progress dialog if it is showing. On load it then shows the ad and finishes the activity;
 * on failure it only finishes the activity.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

class ShowAdWithProgressListener extends AdListener {
	final ShowAdWithProgressRunnable showRunnable;
	private final InterstitialAd ad;
	private final Activity activity;

	ShowAdWithProgressListener(
			ShowAdWithProgressRunnable showRunnable,
			InterstitialAd ad, final Activity activity) {
		this.showRunnable = showRunnable;
		this.ad = ad;
		this.activity = activity;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		if (InterstitialAdTask.progressDialog != null
				&& InterstitialAdTask.progressDialog.isShowing()) {
			InterstitialAdTask.progressDialog.dismiss();
		}
		// The activity finishes even without an ad, so leaving the screen does not depend on ad
		// loading.
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public void onAdLoaded() {
		if (InterstitialAdTask.progressDialog != null
				&& InterstitialAdTask.progressDialog.isShowing()) {
			InterstitialAdTask.progressDialog.dismiss();
		}
		// If show() throws, finish() is skipped and the activity stays open.
		try {
			ad.show();
			if (activity != null) {
				activity.finish();
			}
		} catch (Exception e) {
		}
	}
}
