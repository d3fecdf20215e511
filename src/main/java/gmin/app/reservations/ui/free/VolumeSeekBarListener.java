/*
 * On every progress change, from the user or from code, stores the new value in
 * VolumeDialogHelper.volume and plays a preview at that volume for the current tag; touch start
 * and stop do nothing.
 */
package gmin.app.reservations.ui.free;

import android.widget.SeekBar;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
    {
        VolumeDialogHelper.volume = progress;
        // Relies on soundPlayer having been created by showVolumeDialog.
        VolumeDialogHelper.soundPlayer.play(VolumeDialogHelper.volume, VolumeDialogHelper.volumeTag);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

    }
}
