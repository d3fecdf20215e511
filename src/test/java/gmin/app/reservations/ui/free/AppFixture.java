/*
 * Helpers for tests that open a screen directly. seededApp builds the app database through
 * ReservationDatabase.createDatabase with "en". leftOpenIn scans Robolectric's close-guard errors
 * for a leak whose first app stack frame is in the given method.
 */
package gmin.app.reservations.ui.free;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/** The app's data as the start screen leaves it, for tests that open a screen of their own. */
final class AppFixture {

    private AppFixture() {
    }

    static Application seededApp() {
        Application app = RuntimeEnvironment.getApplication();
        new ReservationDatabase(app).createDatabase("en");
        return app;
    }

    /** Whether something the app opened in the given method ("Class.method"), a cursor say, is still open. */
    static boolean leftOpenIn(String method) {
        for (Throwable t : ShadowCloseGuard.getErrors())
            for (StackTraceElement e : t.getStackTrace())
                if (e.getClassName().startsWith("gmin.")) {
                    // Only the first frame from a "gmin." class is compared, and the break skips
                    // the rest of that trace, so a match deeper in the call chain does not count.
                    if ((e.getClassName() + "." + e.getMethodName()).endsWith("." + method))
                        return true;
                    break;
                }
        return false;
    }
}
