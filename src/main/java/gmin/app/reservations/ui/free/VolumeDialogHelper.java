/*
 * Shows a dialog with a seek bar for one volume setting and reports the final value to a callback.
 * Its state lives in static fields shared with VolumeSeekBarListener, which updates volume and
 * plays a preview on each move, and with VolumeDialogCancelListener, which calls closeVolumeDialog
 * on cancel. As a result only one volume dialog's state exists at a time, and showVolumeDialog
 * must run before either listener fires.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import gmin.app.reservations.hr.free.rmd.SoundPlayer;

public class VolumeDialogHelper
{
    static Dialog dialog = null;
    static Activity activity = null;
    static DatabaseHelper database;
    /**
     * Starts as the caller's value, then is replaced by the seek listener on each change;
     * closeVolumeDialog sends it as arg1.
     */
    static int volume;
    /**
     * Passed with the volume to SoundPlayer.play for every preview.
     */
    static String volumeTag;
    static SoundPlayer soundPlayer;
    /**
     * One shared listener instance; it reads the static fields, so it always acts on the latest
     * dialog.
     */
    static VolumeSeekBarListener seekListener = new VolumeSeekBarListener();

    public static void showVolumeDialog(final Activity activity, final DatabaseHelper dbHelper, final int volume, final String volumeTag, final Handler.Callback callback)
    {
        VolumeDialogHelper.activity = activity;
        VolumeDialogHelper.database = dbHelper;
        VolumeDialogHelper.volume = volume;
        VolumeDialogHelper.volumeTag = volumeTag;

        // A new player per dialog; the seek listener calls it on each change.
        soundPlayer = new SoundPlayer(activity);

        dialog = new Dialog(VolumeDialogHelper.activity);
        dialog.setContentView(R.layout.audio_cfg_dlg);
        dialog.setTitle("");
        TimeFormatter.adjustTitleSize(dialog);
        ((TextView)dialog.findViewById(android.R.id.title)).setBackgroundColor(dialog.getContext().getResources().getColor(R.color.dialog_title_bgColor));
        dialog.setCancelable(true);


        final Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);

        final AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        final SeekBar numberProgressBar = (SeekBar)dialog.findViewById(R.id.vol_sb);
        // The bar runs from 0 to the device's maximum music-stream volume, so volume is measured
        // in that stream's steps.
        numberProgressBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Progress is set before the listener is attached, so the starting value plays no preview.
        numberProgressBar.setProgress(volume);
        numberProgressBar.setOnSeekBarChangeListener(seekListener);

        // A touch outside cancels the dialog, which triggers the cancel listener like the back
        // key.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Cancelling is what reports the volume, through VolumeDialogCancelListener.
        dialog.setOnCancelListener(new VolumeDialogCancelListener(callback));
    }


    public static boolean closeVolumeDialog(final Dialog dlg, final Handler.Callback callback)
    {
        // The message is queued on the calling thread's looper, so the callback runs after this
        // method returns.
        Handler handler = new Handler(callback);
        Message msg = new Message();
        // Only arg1 is set; the callback reads the volume from it.
        msg.arg1 = volume;
        handler.sendMessage(msg);
        dlg.dismiss();
        return true;
    }
}
