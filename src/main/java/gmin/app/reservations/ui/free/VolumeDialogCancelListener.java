/*
 * When the volume dialog is cancelled by the back key or a touch outside, reports the last volume
 * to the callback and dismisses VolumeDialogHelper.dialog.
 */
package gmin.app.reservations.ui.free;

import android.content.DialogInterface;
import android.os.Handler;

class VolumeDialogCancelListener implements DialogInterface.OnCancelListener
{
    private final Handler.Callback callback;

    VolumeDialogCancelListener(Handler.Callback callback)
    {
        this.callback = callback;
    }


    @Override
    public void onCancel(final DialogInterface dialog)
    {
        VolumeDialogHelper.closeVolumeDialog(VolumeDialogHelper.dialog, callback);
    }
}
