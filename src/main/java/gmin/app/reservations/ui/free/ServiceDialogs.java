/*
 * Builds the service-point chooser dialog, with one button per servant loaded through ServantDao;
 * the servant's constant id picks which button is used. Servants with the SERVANT1 to SERVANT3
 * constant ids get a ServiceChoiceListener, which reports the servant id to the caller's
 * Handler.Callback through chooseServant. Any other servant's button gets
 * WaitDialogClickListener2, which shows a short message instead. The static waitDialog slot holds
 * that message dialog for the listener and its waiter thread.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.util.Iterator;

public class ServiceDialogs {
	
	  /**
	   * Shared between WaitDialogClickListener2 and the background ServiceDialogWaiter.
	   */
	  static Dialog waitDialog=null;

    /**
     * The dialog is shown first; labels and listeners are then set on the already visible dialog.
     */
    public static  void showServiceDialog(final View view
            , final String title
            , Handler.Callback callback) {
       
		
		final TaggedMap servantMap=ServantDao.getServants(view.getContext());

        final Dialog dialog = new Dialog(view.getContext(), R.style.custom_dialog_style);
        dialog.setContentView(R.layout.srvc_select_dialog);
        dialog.setTitle(view.getContext().getResources().getText(R.string.text_service_point));
        
		/* ----- adjust title size ----*/ 
		  
		TimeFormatter.adjustTitleSize(dialog);
	 
        dialog.setCancelable(true);
        dialog.show();

		/* ---- serve servantMap ---*/
		Iterator it = servantMap.keySet().iterator();
        
        final Resources resources=view.getContext().getResources();
        
        ContentValues values;
        int srvtId;
        long servantId;
        String sText;
        boolean selectable=false;
		while (it.hasNext()) {
			values = ServantDao.getServantValues(view.getContext()
						            	    	, (Long)it.next());

			// Each key of servantMap loads the servant's full ContentValues. _id becomes the id
			// reported on selection, and the constant id chooses the button.
			servantId=values.getAsLong("_id");
			srvtId=values.getAsInteger(resources.getString(R.string.tc_servant_const_id));
			// The label is the surname followed directly by the name with no separator; for
			// example, "Smith" and "Ann" give "SmithAnn".
			sText=values.getAsString(resources.getString(R.string.tc_servant_surname))
					+values.getAsString(resources.getString(R.string.tc_servant_name));
			 
			// Stays -1 when the constant id matches none of the fifteen constants.
			int servantButtonId = -1;
			// Reset for each servant so that a previous match does not carry over.
			selectable=false;
			// Only the first three matches set selectable; constants 4 to 15 still get a labelled
			// button, but without a choosing listener.
			if (srvtId==resources.getInteger(R.integer.SERVANT1_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc1;
				 selectable=true;
			} else if (srvtId==resources.getInteger(R.integer.SERVANT2_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc2;
				 selectable=true;
			} else if (srvtId==resources.getInteger(R.integer.SERVANT3_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc3;
				 selectable=true;
			}  else if (srvtId==resources.getInteger(R.integer.SERVANT4_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc4;
			}  else if (srvtId==resources.getInteger(R.integer.SERVANT5_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc5;
			}  else if (srvtId==resources.getInteger(R.integer.SERVANT6_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc6;
			}  else if (srvtId==resources.getInteger(R.integer.SERVANT7_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc7;
			} else if (srvtId==resources.getInteger(R.integer.SERVANT8_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc8;
			} else if (srvtId==resources.getInteger(R.integer.SERVANT9_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc9;
			} else if (srvtId==resources.getInteger(R.integer.SERVANT10_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc10;
			} else if (srvtId==resources.getInteger(R.integer.SERVANT11_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc11;
			}  else if (srvtId==resources.getInteger(R.integer.SERVANT12_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc12;
			}  else if (srvtId==resources.getInteger(R.integer.SERVANT13_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc13;
			}  else if (srvtId==resources.getInteger(R.integer.SERVANT14_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc14;
			}  else if (srvtId==resources.getInteger(R.integer.SERVANT15_CONST_ID))  {
				servantButtonId = R.id.srvc_sel_item_srvc15;
			}

			// If two servants share a constant id, the later one in iteration order relabels and
			// rewires the same button.
			final Button serviceBtn = (Button) dialog.findViewById(servantButtonId);

			serviceBtn.setText(sText);
			if (!selectable) {
				serviceBtn.setOnClickListener(
						new WaitDialogClickListener2(dialog)
				);
			} else {
				serviceBtn.setOnClickListener(
						new ServiceChoiceListener(dialog
								, callback
								, servantId));
			}

           }



        // Cancel is wired after all servant buttons, and its listener is given the dialog to
        // close.
        final Button cancelButton = (Button) dialog.findViewById(R.id.srvc_sel_dialog_cancel_btn);
        		 	 
		cancelButton.setOnClickListener(new ServiceDialogCancelListener(dialog));
      
      
    }




     /**
      * Wraps the servant id as a Long in message.obj and sends it through a new Handler on the
      * calling thread's looper. The callback therefore runs later from that looper, not inside
      * this call. Always returns true.
      */
     public  static boolean chooseServant(final View view
									    , final Dialog dialog
                                        , Handler.Callback callback
									    , final long servantId)
    {
        android.os.Handler handler = new android.os.Handler(callback);
        Message message = new Message();
        message.obj = new Long(servantId);
        handler.sendMessage(message);
        // The dialog is dismissed right after the message is queued, so it is already closing when
        // the callback runs.
        dialog.dismiss();
        return true;

    };


}
