package gmin.app.reservations.ui.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Application app;
    private ActivityController<CsAppMl21Activity> main;

    @Before
    public void setUp() {
        app = AppFixture.seededApp();
        main = Robolectric.buildActivity(CsAppMl21Activity.class,
                new Intent(app, CsAppMl21Activity.class).putExtra("start_lang", "")).setup();
    }

    /** Main screen -> options -> settings, as the user opens it. */
    private ActivityController<AppConfigActivity> openSettings() {
        main.get().findViewById(R.id.hour_btns_topSpare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_opt_settings).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(AppConfigActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(app.getResources().getInteger(R.integer.APP_CONFIG_ACTIVITY_ID), started.requestCode);
        main.pause().stop();
        return Robolectric.buildActivity(AppConfigActivity.class, started.intent).setup();
    }

    /** Hands the settings result back to the main screen, which then starts again. */
    private void backToMain(AppConfigActivity settings) {
        ShadowActivity sa = shadowOf(settings);
        assertTrue(settings.isFinishing());
        shadowOf(main.get()).receiveResult(new Intent(app, AppConfigActivity.class), sa.getResultCode(), sa.getResultIntent());
        main.restart().start().resume();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background tasks finish, running what they post to the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(200);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    private static int dayColor(LinearLayout days, String weekday) {
        for (int i = 0; i < days.getChildCount(); i++) {
            if (!(days.getChildAt(i) instanceof Button)) continue;
            Button b = (Button) days.getChildAt(i);
            if (b.getText().toString().startsWith(weekday)) return b.getCurrentTextColor();
        }
        return 0;
    }

    private String cfg(int key) {
        return ReservationDatabase.loadConfig(app).getAsString(app.getString(key));
    }

    private static void pickTime(AppConfigActivity a, int buttonId, int hour, int minute) {
        a.findViewById(buttonId).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void okSavesEverySettingAndTheCalendarShowsIt() throws Exception {
        AppConfigActivity a = openSettings().get();
        ((CheckBox) a.findViewById(R.id.chk_saturday)).setChecked(false);
        ((CheckBox) a.findViewById(R.id.chk_sunday)).setChecked(false);
        ((Spinner) a.findViewById(R.id.ts_spinner)).setSelection(4);          // "60 min"
        pickTime(a, R.id.from_btn, 8, 0);
        pickTime(a, R.id.to_btn, 10, 5);
        ((Spinner) a.findViewById(R.id.keep_days_spinner)).setSelection(3);   // one year
        ((Spinner) a.findViewById(R.id.btnlabel_option_spinner)).setSelection(1);
        Spinner service = (Spinner) a.findViewById(R.id.service_spinner);
        service.setSelection(1);
        idle();
        String servant = service.getSelectedItem().toString();

        a.findViewById(R.id.ok_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1,2,3,4,5", cfg(R.string.app_cfg_param_show_days));
        assertEquals("60", cfg(R.string.app_cfg_param_time_slot_size));
        assertEquals("8:00", cfg(R.string.app_cfg_param_show_from_hour));
        assertEquals("10:05", cfg(R.string.app_cfg_param_show_to_hour));
        assertEquals("YEAR", cfg(R.string.app_cfg_param_keep_days));
        assertEquals("" + app.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME), cfg(R.string.app_cfg_param_use_as_label));
        assertEquals(servant, ServantDao2.getServants(app).getName());

        backToMain(a);
        LinearLayout hours = (LinearLayout) main.get().findViewById(R.id.hours);
        assertEquals("8:00", ((Button) hours.getChildAt(0)).getText().toString());
        assertEquals("9:00", ((Button) hours.getChildAt(1)).getText().toString());
        LinearLayout days = (LinearLayout) main.get().findViewById(R.id.days_header);
        waitFor(() -> dayColor(days, "Sat") == Color.GRAY && dayColor(days, "Mon") == 0xffeeeeee);
    }
}
