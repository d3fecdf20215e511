package gmin.app.reservations.ui.free;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

/** The app's data as the start screen leaves it, for tests that open a screen of their own. */
final class AppFixture {

    private AppFixture() {
    }

    static Application seededApp() {
        Application app = RuntimeEnvironment.getApplication();
        new ReservationDatabase(app).createDatabase("en");
        return app;
    }
}
