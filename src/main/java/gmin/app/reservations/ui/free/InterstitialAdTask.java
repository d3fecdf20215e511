/*
 * Drives the interstitial ads of this package. As an AsyncTask, doInBackground only posts a
 * LoadAdsRunnable to the constructor's handler, so the ad calls run on that handler's thread.
 * AdLoadListener reports back through adLoading and showWhenLoaded. showInterstitial and
 * showInterstitialWithProgress instead post runnables that load a new ad for an activity and show
 * it, the latter behind the static progressDialog.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class InterstitialAdTask extends AsyncTask {

	final String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Static so that ShowAdWithProgressListener can dismiss the dialog opened by
	 * ShowAdWithProgressRunnable.
	 */
	static ProgressDialog progressDialog = null;
	/**
	 * When true, AdLoadListener shows the preloaded ad as soon as it loads.
	 */
	boolean showWhenLoaded = false;
	Context context;
	Handler handler;
	AdView adView;
	/**
	 * LoadAdsRunnable sets this to true after starting a load; AdLoadListener clears it on either
	 * outcome. It is shared by all tasks.
	 */
	static boolean adLoading;

	InterstitialAd interstitialAd;

	public InterstitialAdTask(Context context, Handler handler,
			AdView adView, InterstitialAd interstitialAd) {
		this.context = context;
		this.adView = adView;
		this.interstitialAd = interstitialAd;
		this.handler = handler;
	}
	
	public InterstitialAdTask(Context context, Handler handler, InterstitialAd interstitialAd) {
		this.context = context;
		this.adView = null;
		this.interstitialAd = interstitialAd;
		this.handler = handler;
	}

	/**
	 * Checks only the top task: true when its top activity is from another package, false for this
	 * app or an empty list.
	 */
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
		if (!task.isEmpty()) {
			ComponentName topActivity = task.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadAds(params);
	}

	protected Integer loadAds(Object... params) {
		
		// This returns at once; loading happens when the handler runs the posted runnable.
		handler.post(new LoadAdsRunnable(this));
	
		return 1;
	}

	public void showInterstitial(final Activity activity, Handler handler) {
	
		handler.post(new CreateAdRunnable(this, activity));	
	}
	
	public void showInterstitialWithProgress(final Activity activity, Handler handler) {
		handler.post(new ShowAdWithProgressRunnable(this, activity));
	}
}
