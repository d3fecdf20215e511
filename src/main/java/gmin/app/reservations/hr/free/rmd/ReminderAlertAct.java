/*
 * Shows a reminder alert for one date and keeps its tone going until the user leaves. onCreate
 * reads the date and two parallel string lists from the launching intent, wires the OK and
 * start-app buttons, starts loading an interstitial ad and sends a "BT" request with bst 1 to
 * ReminderService, which plays the tone and books its repeats. onStart turns each title and info
 * pair into a clickable row. The OK and start-app buttons, the Back key and each row first send
 * bst 0 so the tone stops before the screen is left.
 */
package gmin.app.reservations.hr.free.rmd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import gmin.app.reservations.ui.free.DatabaseHelper;
import gmin.app.reservations.ui.free.InterstitialAdTask;
import gmin.app.reservations.ui.free.R;

import java.util.ArrayList;

public class ReminderAlertAct extends Activity {

  /**
   * Alert date from the launching intent's fy, fm and fd extras, -1 for any that is absent;
   * StartAppListener reads these fields and each row's ItemClickListener gets a copy.
   */
  int year;
  int month;
  int day;
  /**
   * Parallel lists from the dta and ita extras: entry c of each makes row c.
   */
  ArrayList titles;
  ArrayList infos;
  /**
   * Loads the interstitial ad in the background from onCreate; onKeyDown asks it to show the ad
   * with a progress display when the ad is not loaded yet.
   */
  InterstitialAdTask adLoader;
  private InterstitialAd interstitialAd;
  private Activity activity = this;
  DatabaseHelper db = null;
  Handler handler;

  {
    // A Handler created without a Looper binds to the thread that constructs the activity, which
    // is the main thread; it is shared with the ad loader.
    handler = new Handler();
  }
  
  /**
   * Asks ReminderService to start or stop the tone through a "BT" intent. The fresh intent has no
   * "st" extra, so getIntExtra returns its default and bst becomes 1 for true and 0 for false; the
   * service plays on 1 and stops on anything else.
   */
  final void sendToneState( final boolean parState ) {
    Intent toneIntent = new Intent(getApplicationContext(), ReminderService.class);
    if (parState) {
      toneIntent.putExtra("bst", toneIntent.getIntExtra("st", 1) );
    }
    else {
      toneIntent.putExtra("bst", toneIntent.getIntExtra("st", 0) );
    }
    toneIntent.setAction("BT");
    getApplicationContext().startService(toneIntent);
  }
  
  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.rmd_alert);
    
    interstitialAd = new InterstitialAd( this );
    adLoader = new InterstitialAdTask( getApplicationContext(), handler, interstitialAd );
    adLoader.execute();
    
    // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

    this.year = getIntent().getIntExtra("fy", -1);
    this.month = getIntent().getIntExtra("fm", -1);
    this.day = getIntent().getIntExtra("fd", -1);
    titles = getIntent().getStringArrayListExtra("dta");
    infos = getIntent().getStringArrayListExtra("ita");
    db = new DatabaseHelper(getApplicationContext());

    findViewById(R.id.ok_btn).setOnClickListener(new OkButtonListener(this));    
      
    findViewById(R.id.start_app_btn).setOnClickListener( 
        new StartAppListener(this) );    
    //play reminder tone
    sendToneState(true);

  }

  @Override
  protected void onDestroy() {
    // db is created in onCreate; the null check covers a destroy that comes before that point.
    if ( db != null ) {
      db.close();
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown( int parKeyCode, KeyEvent event ) {
    boolean result = true;
    switch ( parKeyCode ) {
      case KeyEvent.KEYCODE_BACK:     
        sendToneState( false );
        if ( interstitialAd.isLoaded() ) {
          // A failure to show the ad is swallowed and the activity still finishes.
          try {
            interstitialAd.show();
          }
          catch (Exception ex) {
            //ignore
          }
        }
        else {
          if ( adLoader != null ) {
            adLoader.showInterstitialWithProgress(activity, handler);
            break;//to keep activity active
          }          
        }
        finish();
        break;
      default:
        result = super.onKeyDown(parKeyCode, event);
        break;
    }
    return result;
  }

  @Override
  protected void onStart() {

    super.onStart();

    if ( titles == null || infos == null
            || (titles.size() != infos.size()) || (titles.size() == 0) ) {
      return;
    }

    LinearLayout.LayoutParams wcLayoutPms = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    );
    LinearLayout.LayoutParams textLayoutPms = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    );
    textLayoutPms.leftMargin = 5;

    LinearLayout itemll;

    ((LinearLayout) findViewById(R.id.items_ll)).removeAllViews();
    findViewById(R.id.items_ll).invalidate();

    for ( int c = 0; c < titles.size(); c++ ) {

      TextView titleTv = new TextView(getApplicationContext());
      titleTv.setTextAppearance(getApplicationContext(), R.style.dataForm_labelStyle);
      titleTv.setGravity(Gravity.LEFT);
      titleTv.setTextColor(-188);
      titleTv.setText((CharSequence) titles.get(c));

      TextView infoTv = new TextView(getApplicationContext());
      infoTv.setTextAppearance(getApplicationContext(), R.style.dataForm_labelStyle);
      infoTv.setGravity(Gravity.LEFT);
      infoTv.setTextColor(Color.WHITE);
      infoTv.setText((CharSequence) infos.get(c));

      // Each row is a horizontal layout of title then info, each text with a 5-pixel left margin;
      // a tap anywhere in the row runs ItemClickListener.
      itemll = new LinearLayout(this);
      itemll.setClickable( true );
      itemll.setOnClickListener(new ItemClickListener(this, year, month, day));
      itemll.setLayoutParams( wcLayoutPms );
      itemll.setOrientation( LinearLayout.HORIZONTAL );
      itemll.addView(titleTv, textLayoutPms);
      itemll.addView(infoTv, textLayoutPms);

      ((LinearLayout) findViewById(R.id.items_ll)).addView(itemll, wcLayoutPms);

    }
    if ( ((LinearLayout) findViewById(R.id.items_ll)).getChildCount() == 0 ) {
      finish();
    }

  }

}
