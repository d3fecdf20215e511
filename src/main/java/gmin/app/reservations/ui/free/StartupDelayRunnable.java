package gmin.app.reservations.ui.free;

import android.content.Intent;

/**
 * On the first run sets the language and the database up, keeps the start screen
 * shown for at least about a second and then opens the main activity.
 */
class StartupDelayRunnable implements Runnable
{
    final CsAppStartActivity activity;

    StartupDelayRunnable(CsAppStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        long t0 = System.currentTimeMillis();
        // Setup runs only while counter is 0, and the increment keeps a repeated run from redoing
        // it.
        if (activity.counter == 0)
        {
            if (activity.startLang == null)
            {
                // A null language is stored as an empty string.
                activity.startLang = "";
            }
            activity.reservationDb.createDatabase(activity.startLang);
            activity.setupDatabase();
            activity.counter++;
        }
        // If setup took under a second, sleeps until about 1.2 s after t0. For example, 300 ms
        // elapsed gives a 900 ms sleep.
        if (System.currentTimeMillis() - t0 < 1000)
        {
            try
            {
                Thread.sleep(1200 - (System.currentTimeMillis() - t0));
            } catch(Exception e0){}
        }
        // The database is closed before the main activity starts; finish() drops the start screen.
        activity.dbHelper.close();
        Intent i = new Intent(activity.context, CsAppMl21Activity.class);
        i.putExtra("start_lang",activity.startLang);
        activity.startActivity(i);
        activity.finish();
    }
}
