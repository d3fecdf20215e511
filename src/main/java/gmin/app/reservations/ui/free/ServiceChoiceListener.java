/*
 * Click listener bound to one servant button. On click it passes the stored dialog, callback and
 * servant id to ServiceDialogs.chooseServant, which queues the id for the callback and closes the
 * dialog.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

 class ServiceChoiceListener implements View.OnClickListener{

    private final Handler.Callback callback;
    private final Dialog dialog;
    private final long servantId;

    ServiceChoiceListener(final Dialog btnDialog
            , Handler.Callback callback
            , final long servantId) {

        dialog=btnDialog;
        this.callback =callback;
        this.servantId = servantId;
    }

    	@Override
       public void onClick(View view) {
          ServiceDialogs.chooseServant(view, dialog, callback, servantId);
        };
    }
