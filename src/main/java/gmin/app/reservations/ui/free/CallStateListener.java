/*
 * Tracks incoming calls for CallReceiver by writing its static state and current number as the
 * call state changes. Ringing stores the caller's number; a return to idle clears it only if the
 * last recorded state was ringing.
 */
package gmin.app.reservations.ui.free;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    
    final CallReceiver callReceiver;

    CallStateListener(CallReceiver cr) {
        callReceiver = cr;
    }

    @Override
    public void onCallStateChanged(int state, String number) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Any state other than idle or ringing hits default and changes nothing, so a
                // ringing-to-offhook-to-idle sequence keeps the number through the offhook phase
                // and clears it only at idle.
                if (CallReceiver.callState == TelephonyManager.CALL_STATE_RINGING) {
                    CallReceiver.callState = TelephonyManager.CALL_STATE_IDLE;
                    CallReceiver.setCurrentNumber("");
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                CallReceiver.callState = TelephonyManager.CALL_STATE_RINGING;
                CallReceiver.setCurrentNumber(number);
                break;
            default:
                break;
        }

    }
}
