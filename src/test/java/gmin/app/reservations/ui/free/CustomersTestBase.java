/*
 * Base for the customer tests: it runs them under Robolectric, registers the contacts and media
 * providers before each test, and gives helpers that press buttons and follow started activities
 * the way a user does. seeded() has to run first, because it sets the telephony feature and
 * assigns app, which code(), customers(), user() and the path helpers all read. The helpers idle
 * the main looper after clicks and hand activity results back by hand, since Robolectric delivers
 * neither on its own. takePhoto plays the camera app, and pinch builds touch events for
 * multi-touch gestures.
 */
package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.providers.contacts.ContactsStandInProvider;
import com.android.providers.media.MediaStandInProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import gmin.app.reservations.hr.free.shape.CustomerItemView;

/** Helpers that drive the customer screens the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class CustomersTestBase {

    /**
     * Null until seeded() assigns it.
     */
    Application app;

    @Before
    public void setUp() {
        // The providers are registered under the real authorities, so the app's ContactsContract
        // and MediaStore queries reach them.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(MediaStandInProvider.class, MediaStore.AUTHORITY);
    }

    /** The app as the start screen leaves it, on a device with or without telephony. */
    Application seeded(boolean gsm) {
        // The telephony feature is set before the app is seeded, so the app sees the chosen
        // setting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, gsm);
        return app = AppFixture.seededApp();
    }

    /**
     * Runs the tasks already queued on the main looper without moving the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Moves the main-looper clock forward, running delayed tasks such as dialogs that close
     * themselves after a timeout.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the activity the given one has just started for a result (checking the request code). */
    static <T extends Activity> T follow(Activity from, Class<T> c, int requestCode) {
        // Fails the test unless the next activity started for a result is of the expected class
        // and used the expected request code.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(c.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return open(c, next.intent);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so that dismissals and work posted by the click have run before the
     * test checks anything.
     */
    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /**
     * Request codes are kept as integer resources, so they are read through the app's resources.
     */
    int code(int id) {
        return app.getResources().getInteger(id);
    }

    CustomersActivity customers() {
        return open(CustomersActivity.class, new Intent(app, CustomersActivity.class));
    }

    /** List -> Add: a new customer form. */
    CreateUserActivity addForm(CustomersActivity list) {
        list.findViewById(R.id.add_new_btn).performClick();
        return follow(list, CreateUserActivity.class, code(R.integer.ADD_USER_ACTIVITY_ID));
    }

    /** Fills the form, presses OK and hands the result back to the list. */
    long save(CustomersActivity list, CreateUserActivity form, String surname, String name, String tel) {
        type(form, R.id.first_name, surname);
        type(form, R.id.name, name);
        type(form, R.id.tel_no, tel);
        form.findViewById(R.id.ok_btn).performClick();
        assertTrue(form.isFinishing());
        Intent result = shadowOf(form).getResultIntent();
        // The list's result handler gets the form's result, which is what lets the tests find the
        // saved row on the list afterwards.
        shadowOf(list).receiveResult(new Intent(app, CreateUserActivity.class), Activity.RESULT_OK, result);
        return result.getLongExtra("user_db_id", -1);
    }

    /**
     * Needs an exact text match, such as "Lee Ann", and returns null when no row matches; every
     * child is expected to be a CustomerItemView.
     */
    CustomerItemView row(CustomersActivity list, String text) {
        LinearLayout rows = list.findViewById(R.id.customerRows_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            CustomerItemView v = (CustomerItemView) rows.getChildAt(i);
            if (v.getText().toString().equals(text)) {
                return v;
            }
        }
        return null;
    }

    ContentValues user(long id) {
        return UserQueries.getUserValues(app, id);
    }

    /**
     * Queries the contacts Data table; the caller has to close the cursor.
     */
    Cursor contacts(String sel, String... args) {
        return app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, sel, args, null);
    }

    /** List -> item -> Edit: the form of an existing customer, with its lifecycle. */
    ActivityController<CreateUserActivity> editForm(CustomersActivity list, String rowText) {
        row(list, rowText).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.edit_btn);
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        return Robolectric.buildActivity(CreateUserActivity.class, next.intent).setup();
    }

    /**
     * Counts shots so that each one in a test gets its own file name, IMG_1.jpg, IMG_2.jpg and so
     * on.
     */
    int shots;

    /**
     * Presses the form's photo button and plays the camera app: it leaves a picture file and its
     * media-store row, then the form comes back to the front with the result.
     */
    File takePhoto(ActivityController<CreateUserActivity> form) throws Exception {
        idleFor(500);   // the form has shown its thumbnails
        form.get().findViewById(R.id.add_photo_btn).performClick();
        ShadowActivity.IntentForResult cam = shadowOf(form.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        assertEquals(code(R.integer.CAMERA_REQUEST_ACTIVITY_ID), cam.requestCode);
        // The form is paused and stopped as if the camera app covered it, before the camera writes
        // anything.
        form.pause().stop();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File shot = new File(dir, "IMG_" + (++shots) + ".jpg");
        // Writes a blank 64 by 48 JPEG for the form to copy and thumbnail.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        ContentValues v = new ContentValues();
        // Adds a media-store row that records the file's path in DATA.
        v.put(MediaStore.Images.Media.DATA, shot.getAbsolutePath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // Restarting, receiving the result and then resuming follows the order a returning
        // activity goes through.
        form.restart();
        shadowOf(form.get()).receiveResult(cam.intent, Activity.RESULT_OK, new Intent());
        form.resume();
        idleFor(500);
        return shot;
    }

    File photoDir() {
        return new File(ReservationDatabase.loadConfig(app).getAsString(app.getString(R.string.app_cfg_param_bcp_path)),
                app.getString(R.string.photo_dir));
    }

    String contactData(int contactId, String mimetype, String column) {
        try (Cursor c = contacts("contact_id = ? AND mimetype = ?", "" + contactId, mimetype)) {
            // Reads only the first matching row, and returns null when the contact has no row of
            // that mimetype.
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        }
    }

    int phonebookId(long userId) {
        return user(userId).getAsInteger(app.getString(R.string.tc_user_phonebook_id));
    }

    /**
     * Event time, moved forward 20 ms with each touch event so that the events keep their order.
     */
    long t;

    /**
     * Builds one finger pointer for each x given, numbered from 0, with every pointer at y 200.
     */
    MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xs[i];
            pc[i].y = 200;
            pc[i].pressure = 1;
            pc[i].size = 1;
        }
        return MotionEvent.obtain(0, t += 20, action, xs.length, pp, pc, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Two fingers spread from span to span2 pixels. */
    void pinch(View v, float span, float span2) {
        float c = 700;
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, c - span / 2));
        // Pointer index 1 is shifted into the action, so the second finger goes down while the
        // first is held.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                c - span / 2, c + span / 2));
        for (int k = 1; k <= 10; k++) {
            float s = span + (span2 - span) * k / 10;
            v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, c - s / 2, c + s / 2));
        }
    }
}
