/*
 * Runs when a reminder tone finishes: it puts the music stream back to the volume ReminderService
 * saved before the tone, and resets the player so the next round can load its data source again.
 */
package gmin.app.reservations.hr.free.rmd;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

class ToneCompletionListener implements MediaPlayer.OnCompletionListener {

  final ReminderService service;

  ToneCompletionListener( final ReminderService serviceArg ) {
    service = serviceArg;
  }

  @Override
  public void onCompletion( MediaPlayer mp ) {
    AudioManager aMgr = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    // volumeSaved is left set, so only stopTone lets the next alert save a fresh volume.
    aMgr.setStreamVolume( AudioManager.STREAM_MUSIC, ReminderService.savedVolume,
            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
    );
    mp.reset();

  }

}
