// Stand-in for Google Mobile Ads, which no registry here serves. There is no ad network here:
// loadAd reports onAdFailedToLoad to its listener on the main thread, isLoaded() stays false and
// show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    /** What a failed load reports: there is no ad network to reach. */
    private static final int NETWORK_ERROR = 2;

    private String adUnitId;
    private AdListener listener;

    /**
     * The context is ignored here, unlike the real class, which keeps it.
     */
    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final AdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onAdFailedToLoad(NETWORK_ERROR);
                }
            });
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
