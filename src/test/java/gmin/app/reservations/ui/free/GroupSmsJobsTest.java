/*
 * Tests the group text-message screen end to end, from the main screen's option to the sending
 * log. open() reaches the screen the way a user does and clears the shadow SmsManager's last
 * message first. send() fills in the text and presses send, then plays the phone's part for each
 * message: it reads the last sent message and broadcasts SENT_ACTION with a chosen result code.
 * The tests expect one message per ticked customer, the screen to finish afterwards, and a
 * LogViewActivity started with one "number, six spaces, ok/failed" line per message. Recipients
 * are picked either by customer group or, in the second spinner mode, by appointment dates.
 */
package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GroupSmsJobsTest {

    static MassMessageActivity2 open() throws Exception {
        // Cleared first so that a later null check sees only sends made in this test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        CsAppMl21Activity main = RemindersMainScreen.start(true);
        Intent i = RemindersMainScreen.pickOption(main, R.id.app_opt_grpmsg);
        assertEquals(MassMessageActivity2.class.getName(), i.getComponent().getClassName());
        // The activity is built from the exact intent the main screen started, then the looper is
        // idled so any posted setup runs before the test reads views.
        MassMessageActivity2 m = Robolectric.buildActivity(MassMessageActivity2.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return m;
    }

    /**
     * Each row of groups_tl holds one GroupCheckBox as its first child.
     */
    static ArrayList<GroupCheckBox> boxes(MassMessageActivity2 m) {
        ArrayList<GroupCheckBox> out = new ArrayList<>();
        TableLayout tl = m.findViewById(R.id.groups_tl);
        for (int r = 0; r < tl.getChildCount(); r++)
            out.add((GroupCheckBox) ((TableRow) tl.getChildAt(r)).getChildAt(0));
        return out;
    }

    static String count(MassMessageActivity2 m) {
        return ((TextView) m.findViewById(R.id.msgsnum_tv)).getText().toString();
    }

    /** Presses send and lets the phone report each message; returns the numbers reached. */
    static ArrayList<String> send(MassMessageActivity2 m, String text, int... results) {
        ((EditText) m.findViewById(R.id.msg_et)).setText(text);
        // The shadow keeps only the most recent message. So each loop step reads it, then
        // broadcasts that message's result. The tests expect a different number on each step,
        // meaning the next message goes out only after the previous result.
        m.findViewById(R.id.send_btn).performClick();
        ArrayList<String> sent = new ArrayList<>();
        for (int result : results) {
            org.robolectric.shadows.ShadowSmsManager.TextSmsParams p = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals(text, p.getText());
            sent.add(p.getDestinationAddress());
            // The result code travels as the ordered broadcast's result (e.g. RESULT_OK or
            // RESULT_ERROR_GENERIC_FAILURE), and the log shows it as ok or failed.
            m.sendOrderedBroadcast(new Intent(MassMessageActivity2.SENT_ACTION), null, null, null, result, null, null);
            // Advancing the main looper clock by one second also runs work posted with a delay.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return sent;
    }

    static String logText(MassMessageActivity2 m) {
        // After the last result, the next activity started by the screen must be the log viewer.
        Intent log = shadowOf(m).getNextStartedActivity();
        assertEquals(LogViewActivity.class.getName(), log.getComponent().getClassName());
        LogViewActivity v = Robolectric.buildActivity(LogViewActivity.class, log).setup().get();
        ShadowLooper.idleMainLooper();
        String text = ((TextView) v.findViewById(R.id.main_text_tv)).getText().toString();
        // Closing the log must finish the viewer.
        v.findViewById(R.id.close_btn).performClick();
        assertTrue(v.isFinishing());
        return text;
    }

    @Test
    public void groupMessageReachesEveryCustomerOfTheTickedGroups() throws Exception {
        MassMessageActivity2 m = open();
        // The seed yields 15 group boxes. Select-all counts 3 because the counter shows customers
        // reached, not groups.
        assertEquals(15, boxes(m).size());
        ((CheckBox) m.findViewById(R.id.select_all_cb)).setChecked(true);
        assertEquals("3", count(m));
        ((CheckBox) m.findViewById(R.id.select_all_cb)).setChecked(false);
        assertEquals("0", count(m));
        // the group of customer 1 and that of customer 3
        for (GroupCheckBox b : boxes(m))
            if (b.getGroupId() == group(m, "+41601601601") || b.getGroupId() == group(m, "+43603603603"))
                b.setChecked(true);
        // Ticking two groups that each hold one of those customers gives 2 recipients.
        assertEquals("2", count(m));
        ArrayList<String> sent = send(m, "Closed on Friday", Activity.RESULT_OK, Activity.RESULT_OK);
        assertEquals(2, sent.size());
        assertTrue(sent.contains("+41601601601") && sent.contains("+43603603603"));
        // The screen finishes once every message has reported.
        assertTrue(m.isFinishing());
        String log = logText(m);
        assertTrue(log, log.contains("+41601601601      ok"));
        assertTrue(log, log.contains("+43603603603      ok"));
    }

    /**
     * Scans listUsers(0, ...) and returns the group id of the first customer with that phone
     * number, or -1 if none has it.
     */
    static long group(MassMessageActivity2 m, String tel) {
        for (Object o : ReservationDao.listUsers(0, m, m.dbHelper)) {
            RowData u = (RowData) o;
            if (tel.equals(u.getValues().getAsString(m.getString(R.string.tc_user_tel_no))))
                return u.getValues().getAsLong(m.getString(R.string.tc_user_group_id));
        }
        return -1;
    }

    @Test
    public void dateRangeMessageReachesTheTickedCustomersAndLogsFailures() throws Exception {
        MassMessageActivity2 m = open();
        ((Spinner) m.findViewById(R.id.mode_sp)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // today: all three seeded customers have appointments
        assertEquals(3, boxes(m).size());
        // a range with no appointments empties the list
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -3);
        // Sets both ends of the range to three days ago, a day with no appointments.
        for (int btn : new int[] {R.id.from_btn, R.id.to_btn}) {
            m.findViewById(btn).performClick();
            DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
            dp.updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
            dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, boxes(m).size());
        // to three days ahead: the customers again, each once
        Calendar ahead = Calendar.getInstance();
        // Only "to" moves, so the range runs from three days ago to three days ahead.
        ahead.add(Calendar.DAY_OF_MONTH, 3);
        m.findViewById(R.id.to_btn).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(ahead.get(Calendar.YEAR), ahead.get(Calendar.MONTH), ahead.get(Calendar.DAY_OF_MONTH));
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<GroupCheckBox> b = boxes(m);
        // Customers with several appointments in the range still get one box each.
        assertEquals(3, b.size());
        b.get(0).setChecked(true);
        b.get(2).setChecked(true);
        assertEquals("2", count(m));
        String first = ReservationDao.getUserValues(b.get(0).getContactId(), m, m.dbHelper).getAsString(m.getString(R.string.tc_user_tel_no));
        String third = ReservationDao.getUserValues(b.get(2).getContactId(), m, m.dbHelper).getAsString(m.getString(R.string.tc_user_tel_no));
        // The first message succeeds and the second reports a generic failure.
        ArrayList<String> sent = send(m, "See you soon", Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        // Messages go out in box order: first box, then third.
        assertEquals(first + "," + third, String.join(",", sent));
        String log = logText(m);
        assertTrue(log, log.contains(first + "      ok"));
        assertTrue(log, log.contains(third + "      failed"));
    }

    @Test
    public void sendPromptsForTargetsTextAndTelephony() throws Exception {
        MassMessageActivity2 m = open();
        ((EditText) m.findViewById(R.id.msg_et)).setText("Hello");
        m.findViewById(R.id.send_btn).performClick();
        // With no box ticked, the screen shows a prompt instead of sending.
        assertEquals(m.getString(R.string.text_setMsgAndTargets), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        boxes(m).get(0).setChecked(true);
        ((CheckBox) m.findViewById(R.id.select_all_cb)).setChecked(true);
        ((EditText) m.findViewById(R.id.msg_et)).setText("  ");
        m.findViewById(R.id.send_btn).performClick();
        assertEquals(m.getString(R.string.text_setMsgAndTargets), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // Without the telephony feature, the screen warns, sends nothing and stays open.
        shadowOf(m.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        ((EditText) m.findViewById(R.id.msg_et)).setText("Hello");
        m.findViewById(R.id.send_btn).performClick();
        assertEquals(m.getString(R.string.text_noGsm_warn), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Still null because open() cleared it and no send got through.
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertTrue(!m.isFinishing());
    }
}
