// Stand-in for Google Mobile Ads, which no registry here serves: the callbacks an ad load reports.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
