/*
 * Plays one sound from a URI string through a single reusable MediaPlayer. Before playing, it
 * saves the music stream's volume and sets that stream to the requested level.
 * SoundPlayerCompletionListener restores the saved level and resets the player when playback ends,
 * and the catch block restores it at once when setup fails. A null url plays nothing and leaves
 * the volume alone.
 */
package gmin.app.reservations.hr.free.rmd;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public class SoundPlayer
{
	MediaPlayer player = null;
	int streamType = AudioManager.STREAM_ALARM;
	Context context = null;
	MediaPlayer.OnCompletionListener completionListener = new SoundPlayerCompletionListener(this);
	/**
	 * Music volume from before the last play(); the completion listener reads it back.
	 */
	int savedVolume;
	
	public SoundPlayer(Context cntx)
	{
		context = cntx;
		player = new MediaPlayer();
	}

	public void play(int volume, String url)
	{
		if(url != null)
		{
		Uri uri = Uri.parse(url);
		
		// Reset lets the same player take a new data source on every call.
		player.reset();
		player.setOnCompletionListener(completionListener);
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		try
		{
			player.setDataSource(context, uri);
			player.setVolume(volume, volume);

			player.prepare();
			player.start();
		} catch (Exception e)
		{
			// Playback failed: restore the previous music volume
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		}
	}
}
