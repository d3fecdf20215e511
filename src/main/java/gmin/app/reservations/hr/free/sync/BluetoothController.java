/*
 * Owns the Bluetooth side of sync. The constructor starts a ServerThread with a
 * BluetoothLinkHandler and loads the config and backup path. When an adapter exists, it also
 * registers one BluetoothReceiver for state, discovery and ACL broadcasts, then either starts a
 * ListenThread and requests discoverability or asks the user to enable Bluetooth. Outgoing bytes
 * go through the current ConnectThread, and UI updates are posted to the handler made in the
 * constructor. stop() is the only shown code that ends the threads and unregisters the receiver.
 */
package gmin.app.reservations.hr.free.sync;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;

import gmin.app.reservations.ui.free.DatabaseHelper;
import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.ReservationDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class BluetoothController
{
	String deviceModel = android.os.Build.MODEL + "  ";
	Handler handler = null;
	Activity activity = null;
	ReservationDatabase settings = null;
	DatabaseHelper dbHelper = null;
	ContentValues config = null;
	String statusText = null;
	String backupPath = null;
	
	final boolean secure = false, discoverable = true;
	BluetoothAdapter adapter = null;
	BroadcastReceiver stateReceiver = null;
	ConnectThread connectThread = null;
	ListenThread listenThread = null;
	ServerThread serverThread = null;
	ArrayList discoveredDevices = new ArrayList();

	String connectingText = null;
	String connectedText = null;
	String connectText = null;
	String scanningText = null;

	PendingTask connection = null;
	
	String pendingMessage = null;
	String pendingStatus = null;
	long lastSyncTime = -1;
	
	int state = -1; // Unknown
	/**
	 * Receives device choices from DeviceSelectDialogs and starts connections.
	 */
	Handler.Callback messageCallback = new BluetoothMessageCallback(this);
	
	/**
	 * A name-based UUID built from a fixed byte string, so every device running this code derives
	 * the same value.
	 */
	final UUID uuid = UUID.nameUUIDFromBytes("0123456789012345".getBytes());
	BluetoothLinkHandler eventHandler;
	/**
	 * Adapter state at construction; stop() switches the adapter off only if it was off at that
	 * point.
	 */
	boolean wasEnabled;

	public BluetoothController(Activity act, DatabaseHelper dbH, ReservationDatabase reservationDB)
	{
		activity = act;
		dbHelper = dbH;
		settings = reservationDB;
		handler = new Handler();

		adapter = BluetoothAdapter.getDefaultAdapter();

		// The server thread starts before the adapter check, so it runs even without Bluetooth
		// hardware; its link handler is set before start().
		serverThread = new ServerThread(act, dbHelper, reservationDB);
		eventHandler = new BluetoothLinkHandler(act, handler, serverThread);
		serverThread.setLinkHandler(eventHandler);
		serverThread.start();
		
		// Init constants...
		config = ReservationDatabase.loadConfig(activity);
		backupPath = config.getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path));
		// An empty configured backup path falls back to the external storage root.
		if(backupPath.trim().equals(""))
			backupPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		connectingText = activity.getResources().getString(R.string.text_connecting);
		connectedText = activity.getResources().getString(R.string.text_connected);
		connectText = activity.getResources().getString(R.string.text_connect);
		scanningText = activity.getResources().getString(R.string.text_scanning);

		// Without an adapter, no receiver is registered and the server thread never gets this
		// controller.
		if (adapter != null)
		{
			wasEnabled = adapter.isEnabled();
			stateReceiver = new BluetoothReceiver(this, act);

			// Register for adapter state changes and found devices
			IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			// The same receiver is registered for five actions; unregisterReceiver in stop()
			// removes all of those registrations at once.
			act.registerReceiver(stateReceiver, filter);
			IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			act.registerReceiver(stateReceiver, foundFilter);
			// Register for broadcasts when discovery has finished
			IntentFilter filterF = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			act.registerReceiver(stateReceiver, filterF);

			IntentFilter cFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
			act.registerReceiver(stateReceiver, cFilter);
			IntentFilter dcFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			act.registerReceiver(stateReceiver, dcFilter);

			if (adapter.isEnabled())
			{
				if (listenThread != null)
					listenThread.cancel();
				listenThread = new ListenThread(this);
				listenThread.start();
				requestDiscoverable(act);
			} else
				requestEnable(act);

			serverThread.setController(this);
		}
	}

	void showStatus(String s)
	{
		// Posted to the handler built in the constructor, so worker threads can update the UI
		// through it.
		handler.post(new StatusRunnable(this, s));
	}

	void showProgress(boolean isBusy)
	{
		handler.post(new BusyRunnable(this, isBusy));
	}
	
	boolean isDeviceAllowed(String address)
	{
		// Every address is accepted, so the refresh branch in BluetoothMessageCallback is never
		// taken.
		return true;
	}
	
	/**
	 * Writes the current time in milliseconds into the config row named by
	 * app_cfg_param_lastSyncTs; update() changes nothing if that row is absent.
	 */
	final void saveLastSyncTime()
	{
		Calendar now = Calendar.getInstance();
		ContentValues cfgCv = new ContentValues();
		String tbl = activity.getString(R.string.db_tbl_config);
		cfgCv.clear();
		cfgCv.put(activity.getString(R.string.tc_cfg_param_value), now.getTimeInMillis());
		String whereClause = activity.getString(R.string.tc_cfg_param_name) + " = ?";
		String[] whereArgs = new String[] {activity.getString(R.string.app_cfg_param_lastSyncTs)};
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update(tbl, cfgCv, whereClause, whereArgs);
	}

	public void stopAll()
	{
	}
	
	/**
	 * Asks the user to make this device discoverable for 300 seconds
	 * unless it is already connectable and discoverable.
	 */
	public synchronized void requestDiscoverable(Activity activity) {
		int ds = adapter.getScanMode();
		if(ds != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
		{
		    Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		    // Request code 2 here, and 1 for enabling below, comes back in the activity's
		    // onActivityResult.
		    activity.startActivityForResult(discoverableIntent, 2);
		}
	}

	
	public synchronized void stop(Activity act, boolean keepEnabled)
	{
		if(serverThread != null)
		{
			// The flag and the interrupt together end the server thread; an exception from
			// interrupt() is ignored so the rest of the shutdown still runs.
			serverThread.stopRequested = true;
			try
			{
				serverThread.interrupt();
			}
			catch(Exception exc)
			{}
		}
		connection  = null;
		if(listenThread != null)
			listenThread.cancel();
		if(connectThread != null)
			connectThread.cancel();
		
		// Bluetooth is left on if the caller asks for that, or if it was already on before this
		// controller started.
		if(adapter != null && !keepEnabled && (!wasEnabled))
			adapter.disable();
		
		if(stateReceiver != null)
			act.unregisterReceiver(stateReceiver);
	
	}
	
	/**
	 * Writes to the connected OutStream.
	 * 
	 * @param buffer
	 *            The bytes to write
	 */
	public synchronized void write(byte[] buffer) {
		// Bytes are dropped when no connection thread exists.
		if(connectThread != null)
			connectThread.write(buffer);
	}

	public synchronized void requestEnable(Activity activity)
	{
		if (!adapter.isEnabled())
		{
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBtIntent, 1);
		}
	}

	public boolean isReady()
	{
		return true;
	}

	public void refreshDevices()
	{
		handler.post(new DiscoverRunnable(this));
	}
	
	
	public synchronized void startScan(Activity activity)
	{
		// This only prompts the user; it does not wait for the adapter to come on before discovery
		// starts.
		requestEnable(activity);
		discoveredDevices.clear();
		// A running discovery is cancelled first, so the new one starts with the cleared list.
		if (adapter.isDiscovering())
			adapter.cancelDiscovery();
		adapter.startDiscovery();
		showProgress(false);
		showStatus(scanningText);
	}
}
