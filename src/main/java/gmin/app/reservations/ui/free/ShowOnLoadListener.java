/*
 * Shows the interstitial created by CreateAdRunnable as soon as it loads. A failed load, or an
 * exception from show(), is ignored, and nothing appears.
 */
package gmin.app.reservations.ui.free;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

class ShowOnLoadListener extends AdListener {
	
    final CreateAdRunnable createRunnable;
	private final InterstitialAd ad;

	ShowOnLoadListener(CreateAdRunnable createRunnable, InterstitialAd ad) {
    	this.createRunnable = createRunnable;
		this.ad = ad;
    }

	@Override
	public void onAdLoaded() {
		try {
			ad.show();
		} catch (Exception e) {}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {}
}
