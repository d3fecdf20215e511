/*
 * When playback ends, puts the music stream back to the volume its SoundPlayer saved before
 * play(), and resets the shared player so the next play() can set a new data source.
 */
package gmin.app.reservations.hr.free.rmd;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

class SoundPlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
	final SoundPlayer owner;
	
	SoundPlayerCompletionListener(SoundPlayer player)
	{
		owner = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		AudioManager audioManager = (AudioManager)owner.context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, owner.savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		owner.player.reset();
	}
}
