/*
 * Test helper that reaches the app's main screen through the start screen, as a user would, and
 * then taps entries of the main options dialog. startController sets the telephony feature first,
 * waits for the start screen's background thread, and builds the main screen from the intent the
 * start screen issued. pickOption returns the intent an option started so that the caller can
 * build the next screen from it.
 */
package gmin.app.reservations.ui.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as a user does (start screen, then the main screen) and picks main options. */
public final class RemindersMainScreen {

    private RemindersMainScreen() {
    }

    /** The main screen after the start screen has set up the database; telephony as given. */
    public static CsAppMl21Activity start(boolean telephony) throws InterruptedException {
        return startController(telephony).get();
    }

    public static ActivityController<CsAppMl21Activity> startController(boolean telephony) throws InterruptedException {
        // Set before any screen is built, so every screen sees this telephony state.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, telephony);
        CsAppStartActivity start = Robolectric.buildActivity(CsAppStartActivity.class).setup().get();
        // Joining startThread makes sure its work is done before the looper idles and the start
        // screen's next intent is read.
        start.startThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(start).getNextStartedActivity();
        // Built from the start screen's intent, so the main screen receives whatever extras that
        // intent carries.
        ActivityController<CsAppMl21Activity> ctl = Robolectric.buildActivity(CsAppMl21Activity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ctl;
    }

    /** Opens the main options and taps the given entry; returns the intent it started. */
    public static Intent pickOption(CsAppMl21Activity main, int optionId) {
        // This button opens the main options dialog, the latest dialog shown.
        main.findViewById(R.id.hour_btns_topSpare).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(optionId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((Activity) main).getNextStartedActivity();
    }
}
