/*
 * Runs two copies of the sync screen in one process and checks what a mirror request does to each
 * side's data. Each test opens A and drives the scan through broadcasts; the mirror test then
 * joins A's connect socket to the socket B's listener accepts, using two pump threads that copy
 * bytes both ways. Progress is checked by polling with await, because the sync runs on background
 * threads while the main looper is idled between polls. Every started activity and pump thread is
 * recorded so tearDown can stop them, which keeps one test's threads and screens from reaching the
 * next.
 */
package gmin.app.reservations.hr.free.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gmin.app.reservations.ui.free.AppConfigActivity;
import gmin.app.reservations.ui.free.AppointmentDao;
import gmin.app.reservations.ui.free.DatabaseHelper;
import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.ReservationDao;
import gmin.app.reservations.ui.free.ReservationDatabase;
import gmin.app.reservations.ui.free.ServantDao;
import gmin.app.reservations.ui.free.TodoTaskStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Bluetooth sync between two devices. Device A is the app itself; device B runs the same screen
 * with its own database file beside A's (PeerActivity). The radio is Robolectric's Bluetooth
 * shadows: the test joins A's socket streams to the socket B's listener accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSyncJobsTest {

    /** Device B: the same screen, its database under another file name. */
    public static class PeerActivity extends BTmainActivity {
        @Override
        public File getDatabasePath(String name) {
            // The peer_ prefix points B's helpers at their own database file beside A's.
            return super.getDatabasePath("peer_" + name);
        }

        @Override
        public Context getApplicationContext() {
            // The application context is wrapped too, so anything opening the database from it
            // still gets B's file.
            return peerContext(super.getApplicationContext());
        }
    }

    /**
     * Changes only database paths; every other call goes to the base context.
     */
    static Context peerContext(Context base) {
        return new ContextWrapper(base) {
            @Override
            public File getDatabasePath(String name) {
                return super.getDatabasePath("peer_" + name);
            }
        };
    }

    Application app;
    BluetoothAdapter adapter;
    /**
     * Controllers of the activities a test opened, taken down in tearDown.
     */
    final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Pump threads a test started, interrupted in tearDown.
     */
    final List<Thread> pumps = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Creates A's database, passing "en", before each test; B's database is created only
        // inside the test that needs it.
        new ReservationDatabase(app).createDatabase("en");
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts enabled; the adapter-off test switches it off itself.
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Interrupting is only a request; the pumps are daemon threads, so any still blocked in
        // read do not hold the JVM open.
        for (Thread t : pumps)
            t.interrupt();
        // pause, stop, destroy: the lifecycle order the controller needs.
        for (ActivityController<?> c : started)
            c.pause().stop().destroy();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup brings the activity to resumed and visible before the controller is recorded.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(Callable<Boolean> cond) throws Exception {
        // Up to 1200 tries 50 ms apart, about 60 seconds, idling the main looper each time; the
        // final assert fails with "timed out" if the condition is still false.
        for (int i = 0; i < 1200 && !cond.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", cond.call());
    }

    /** Copies everything from one side's output into the other side's input, as the radio does. */
    void pump(final InputStream from, final OutputStream to) {
        Thread t = new Thread() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];
                // Any I/O error, such as a closed stream, just ends the thread silently.
                try {
                    int n;
                    // The loop ends when read returns -1 at end of stream, that is, when the
                    // writing side is closed.
                    while ((n = from.read(buf)) > 0) {
                        to.write(buf, 0, n);
                        to.flush();
                    }
                } catch (Exception e) {
                }
            }
        };
        // Daemon, so a pump still blocked after the test cannot stop the JVM from exiting.
        t.setDaemon(true);
        t.start();
        pumps.add(t);
    }

    /**
     * Sorting makes the lists from two databases compare equal whatever the row order or ids.
     */
    static List<String> column(DatabaseHelper h, Context ctx, int table, int col) {
        List<String> out = new ArrayList<>();
        Cursor c = h.getReadableDatabase().query(ctx.getString(table), new String[]{ctx.getString(col)},
                null, null, null, null, null);
        while (c.moveToNext())
            out.add(c.getString(0));
        c.close();
        Collections.sort(out);
        return out;
    }

    /**
     * Fixed order: servant names, customer names, appointment titles, then task titles at index 3.
     */
    static List<List<String>> content(DatabaseHelper h, Context ctx) {
        List<List<String>> all = new ArrayList<>();
        all.add(column(h, ctx, R.string.db_tbl_servant, R.string.tc_servant_name));
        all.add(column(h, ctx, R.string.db_tbl_user, R.string.tc_user_name));
        all.add(column(h, ctx, R.string.db_tbl_appointment, R.string.tc_appointment_title));
        all.add(column(h, ctx, R.string.db_tbl_todotask, R.string.tc_todotask_title));
        return all;
    }

    /**
     * This device's last-sync config value as text; "-1" is what the tests treat as not synced.
     */
    String lastSync(Context ctx) {
        return ReservationDatabase.loadConfig(ctx).getAsString(app.getString(R.string.app_cfg_param_lastSyncTs));
    }

    /** Settings -> sync opens this device's sync screen (A). */
    BTmainActivity openFromSettings() {
        AppConfigActivity settings = open(AppConfigActivity.class, null);
        settings.findViewById(R.id.sync_btn).performClick();
        // Settings starts the sync screen for a result, so its intent is taken from the for-result
        // queue.
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(BTmainActivity.class.getName(), next.getComponent().getClassName());
        return open(BTmainActivity.class, next);
    }

    /** Scan on A, B is found, the dialog lists it; B opens its screen and listens. */
    Dialog scanFinds(BTmainActivity a, BluetoothDevice... found) {
        // connect_btn starts discovery; found devices are fed in as ACTION_FOUND broadcasts, and
        // DISCOVERY_FINISHED makes the screen show the device dialog.
        a.findViewById(R.id.connect_btn).performClick();
        idle();
        assertTrue(adapter.isDiscovering());
        for (BluetoothDevice d : found)
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The shadow builds a device with the given address; the name is the text the dialog button
     * shows.
     */
    static BluetoothDevice device(String addr, String name) {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(addr);
        shadowOf(d).setName(name);
        return d;
    }

    @Test
    public void mirrorCopiesThePeersDataIntoThisDevice() throws Exception {
        // A (this device) opens sync from its settings, scans and finds B.
        BTmainActivity a = openFromSettings();
        // A customer that only A has; after the mirror it must be gone, since A's content has to
        // equal B's exactly.
        ReservationDao.insertUser(values(a, R.string.tc_user_name, "Only on A", R.string.tc_user_surname, "A"),
                a, a.dbHelper);
        BluetoothDevice devB = device("00:11:22:33:44:55", "Phone B");
        Dialog dialog = scanFinds(a, devB);
        LinearLayout list = dialog.findViewById(R.id.srvc_select_vlayout);
        assertEquals(1, list.getChildCount());
        DeviceButton pick = (DeviceButton) list.getChildAt(0);
        assertEquals("Phone B", pick.getText().toString());

        // B opens its sync screen; its own data has a customer, appointment, task and servant A lacks.
        new ReservationDatabase(peerContext(app)).createDatabase("en");
        // B's database was created through peerContext, so it lands in the peer_ file and leaves
        // A's untouched.
        PeerActivity b = open(PeerActivity.class, null);
        long cu = ReservationDao.insertUser(values(b, R.string.tc_user_name, "Peer customer",
                R.string.tc_user_surname, "B"), b, b.dbHelper);
        ContentValues ap = values(b, R.string.tc_appointment_title, "Peer visit");
        ap.put(b.getString(R.string.tc_appointment_user_id), cu);
        ap.put(b.getString(R.string.tc_appointment_year), 2026);
        ap.put(b.getString(R.string.tc_appointment_month), 11);
        ap.put(b.getString(R.string.tc_appointment_day), 20);
        ap.put(b.getString(R.string.tc_appointment_hour), 10);
        ap.put(b.getString(R.string.tc_appointment_minute), 30);
        AppointmentDao.insertRecord(ap, b, b.dbHelper);
        TodoTaskStore.insertRow(values(b, R.string.tc_todotask_title, "Peer task"), b, b.dbHelper);
        // Servant row 1 is renamed on B only.
        ServantDao.updateServant(1, values(b, R.string.tc_servant_name, "Peer servant"), b, b.dbHelper);
        // The two devices differ before the sync, so the later equality shows that data moved.
        assertNotEquals(content(b.dbHelper, b), content(a.dbHelper, a));

        // A connects to the picked device, B accepts, and the radio joins the two sockets.
        await(() -> b.controller.listenThread.serverSocket != null);
        // B's listener must have its server socket before deviceConnected can be called on it.
        pick.performClick();
        idle();
        assertFalse(dialog.isShowing());
        // A non-null out shows that A's connect thread has its socket streams ready.
        await(() -> a.controller.connectThread != null && a.controller.connectThread.out != null);
        assertEquals(devB, a.controller.connectThread.getDevice());
        BluetoothSocket sa = a.controller.connectThread.socket;
        // deviceConnected returns the socket B's accept hands out; the remote device passed stands
        // for A as B sees it.
        BluetoothSocket sb = shadowOf(b.controller.listenThread.serverSocket).deviceConnected(adapter.getRemoteDevice("66:55:44:33:22:11"));
        // A's output feeds B's input here, and the next line feeds B's output into A's input.
        pump(shadowOf(sa).getOutputStreamSink(), shadowOf(sb).getInputStreamFeeder());
        pump(shadowOf(sb).getOutputStreamSink(), shadowOf(sa).getInputStreamFeeder());

        a.findViewById(R.id.req_mirror_btn).performClick();
        // The connect button's text returning to text_ok marks the end of the mirror on A.
        await(() -> a.getString(R.string.text_ok).equals(((Button) a.findViewById(R.id.connect_btn)).getText().toString()));

        assertEquals(content(b.dbHelper, b), content(a.dbHelper, a));
        assertTrue(content(a.dbHelper, a).get(3).contains("Peer task"));
        // B's last-sync value stays "-1": only the requesting side records the time.
        assertEquals("-1", lastSync(b));
        // The settings show the time of the sync.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(lastSync(a)));
        // The stored value is epoch milliseconds within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - cal.getTimeInMillis()) < 60000);
        TextView shown = open(AppConfigActivity.class, null).findViewById(R.id.sync_date);
        // The settings screen shows it as day, short month, year and 24-hour time in the default
        // locale.
        assertEquals(String.format(Locale.getDefault(), "%te-%tb-%tY %tR", cal, cal, cal, cal), shown.getText().toString());
    }

    static ContentValues values(Context ctx, Object... kv) {
        ContentValues cv = new ContentValues();
        // Arguments come in pairs of a string resource id and a String value; a non-Integer key or
        // non-String value throws ClassCastException, and an odd count runs past the end of kv.
        for (int i = 0; i < kv.length; i += 2)
            cv.put(ctx.getString((Integer) kv[i]), (String) kv[i + 1]);
        return cv;
    }

    @Test
    public void deviceDialogListsEachFoundDeviceOnceAndCancelOnlyCloses() {
        BTmainActivity a = open(BTmainActivity.class, null);
        BluetoothDevice d1 = device("00:11:22:33:44:01", "One");
        BluetoothDevice d2 = device("00:11:22:33:44:02", "Two");
        // d1 is reported twice but must be listed once, giving two rows in the order first found.
        Dialog dialog = scanFinds(a, d1, d2, d1);
        LinearLayout list = dialog.findViewById(R.id.srvc_select_vlayout);
        assertEquals(2, list.getChildCount());
        assertEquals("Two", ((Button) list.getChildAt(1)).getText().toString());

        // Cancel closes the dialog without starting a connection.
        dialog.findViewById(R.id.cancel_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(a.controller.connectThread);
    }

    @Test
    public void adapterOffAsksToEnableAndListensOnceItIsOn() throws Exception {
        shadowOf(adapter).setEnabled(false);
        BTmainActivity a = open(BTmainActivity.class, null);
        // With the adapter off, opening the screen asks to enable Bluetooth and does not listen
        // yet.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        assertNull(a.controller.listenThread);

        shadowOf(adapter).setEnabled(true);
        // The STATE_ON broadcast makes the screen ask for discoverability and start the listener.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        await(() -> a.controller.listenThread.serverSocket != null);
    }

    @Test
    public void answerCutShortLeavesThisDeviceAsItWas() throws Exception {
        BTmainActivity a = open(BTmainActivity.class, null);
        List<List<String>> before = content(a.dbHelper, a);
        Dialog dialog = scanFinds(a, device("00:11:22:33:44:55", "Phone B"));
        ((LinearLayout) dialog.findViewById(R.id.srvc_select_vlayout)).getChildAt(0).performClick();
        idle();
        await(() -> a.controller.connectThread != null && a.controller.connectThread.out != null);

        // The peer announces more bytes than arrive before the link drops.
        DataOutputStream peer = new DataOutputStream(shadowOf(a.controller.connectThread.socket).getInputStreamFeeder());
        // Announces 5000 bytes, then sends only 100 and closes, so the transfer ends early.
        peer.writeLong(5000);
        peer.write(new byte[100]);
        peer.close();
        // The button returning to text_connect shows that the link was dropped.
        await(() -> a.getString(R.string.text_connect).equals(((Button) a.findViewById(R.id.connect_btn)).getText().toString()));
        // Neither the last-sync value nor any table changed, so the partial answer was not
        // applied.
        assertEquals("-1", lastSync(a));
        assertEquals(before, content(a.dbHelper, a));
    }
}
