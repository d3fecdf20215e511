/*
 * Sync screen: builds the layout, then creates a ReservationDatabase, a DatabaseHelper and a
 * BluetoothController, which starts its server thread and Bluetooth setup right away. The connect
 * and mirror buttons get listeners bound to this activity. onDestroy stops the controller, closes
 * the helper and unlocks the screen orientation.
 */
package gmin.app.reservations.hr.free.sync;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import gmin.app.reservations.ui.free.DatabaseHelper;
import gmin.app.reservations.ui.free.OrientationHelper;
import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.ReservationDatabase;

public class BTmainActivity extends Activity
{
	Activity activity = this;

    Button discoverButton = null;
    Button connectButton = null;
    Button mirrorButton = null;
    Button disconnectButton = null;
    
    EditText hostField = null;
    EditText portField = null;
    
    BluetoothController controller = null;
    ReservationDatabase settings = null;
    DatabaseHelper dbHelper = null;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.sync_activity);
        OrientationHelper.applyRotationOrientation(this);

        
        settings = new ReservationDatabase(getApplicationContext());
        dbHelper = new DatabaseHelper(getApplicationContext());
        controller = new BluetoothController(this, dbHelper, settings);
        connectButton = findViewById(R.id.connect_btn);

        connectButton.setOnClickListener(new ConnectClickListener(this));
        
        mirrorButton = findViewById(R.id.req_mirror_btn);

        mirrorButton.setOnClickListener(new MirrorClickListener(this));
    }


	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        // With keepEnabled false, the controller switches Bluetooth off again if it was off when
        // the controller was created, and unregisters its receiver.
        if (controller != null)
            controller.stop(this, false);
        
        if(dbHelper != null)
        	dbHelper.close();
        OrientationHelper.unlockOrientation(this);
    }

	@Override
	protected void onStart()
	{
		super.onStart();
	}
}
