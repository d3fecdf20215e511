/*
 * Keeps process-wide phone state in static fields and offers helpers to dial, to open an SMS draft
 * and to check for telephony. On each broadcast it reloads the call log and, the first time only,
 * registers a CallStateListener that records the number of a ringing call. getCurrentNumber then
 * reads that number, and it is empty whenever no call is ringing. dialNumber and sendSms share one
 * guard and do nothing when it fails.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class CallReceiver extends BroadcastReceiver {

    /**
     * Replaced by a new query on every broadcast; the previous cursor is not closed here.
     */
    static Cursor callLogCursor;

    /**
     * Written by CallStateListener; it only ever holds IDLE or RINGING.
     */
    static int callState = TelephonyManager.CALL_STATE_IDLE;

    private static CallStateListener callPhoneListener;

    /**
     * Starts empty and is cleared again when a ringing call returns to idle.
     */
    private static String currentNumber = "";

    public static String getCurrentNumber() {
        return currentNumber;
    }

    public static void dialNumber(Activity activity, String number) {
        // The number must be non-blank, its caller-id min-match form must be non-null with at
        // least 3 characters after trimming, and the device must report telephony; otherwise
        // nothing happens.
        if (number != null && number.trim().length() != 0 
                && PhoneNumberUtils.toCallerIDMinMatch(number) != null
                && PhoneNumberUtils.toCallerIDMinMatch(number).trim().length() >= 3
                && hasTelephony(activity.getApplicationContext())) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            String u = "tel:" + number;
            Uri uri = Uri.parse(u);

            Intent i = new Intent(android.content.Intent.ACTION_DIAL, uri);
            activity.startActivity(i);
        }
    }

    public static void sendSms(Activity activity, String number, String name, String extDetails) {
        // Same guard as dialNumber; when it fails no SMS screen is opened.
        if (number != null && number.trim().length() != 0 
                && PhoneNumberUtils.toCallerIDMinMatch(number) != null
                && PhoneNumberUtils.toCallerIDMinMatch(number).trim().length() >= 3
                && hasTelephony(activity.getApplicationContext())) {
            Uri smsUri = Uri.parse("smsto:" + number);

            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
            // The draft body is the name, a blank line, then the extra details; a null argument
            // appears as the text "null" through string concatenation.
            sendIntent.putExtra("sms_body", name + "\n\n" + extDetails);
            activity.startActivity(sendIntent);
        }
    }

    public static void setCurrentNumber(String currentNumber) {
        CallReceiver.currentNumber = currentNumber;
    }

    /**
     * Returns true at once on emulator or sdk builds, and false when the telephony service or
     * package manager is missing. Otherwise it asks the package manager for FEATURE_TELEPHONY.
     */
    public static boolean hasTelephony(Context c) {
        boolean ret = false;
        if (Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("sdk")) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return false;
        PackageManager pm = c.getPackageManager();
        if (pm == null) {
            return false;
        }
        // hasSystemFeature is looked up and invoked by reflection; any failure, or a result that
        // is not a Boolean, leaves the result false.
        try {
            Method m = pm.getClass().getMethod("hasSystemFeature", String.class);
            Object r = m.invoke(pm, PackageManager.FEATURE_TELEPHONY);
            if (r instanceof Boolean) {
                ret = (Boolean) r;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The call log is held statically, newest first. The listener is registered once per
        // process and stays registered.
        CallReceiver.callLogCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                null, null, null,
                CallLog.Calls.DATE + " DESC");

        // Later broadcasts still refresh the cursor above but return here, so only one listener is
        // ever registered.
        if (callPhoneListener != null) return;
        callPhoneListener = new CallStateListener(this);
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(callPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
