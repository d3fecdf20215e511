/*
 * Spinner listener for the service choice. On each selection it restyles the shown item, then sets
 * the spinner background by position. The first three positions each get their own drawable and
 * store the selected item's text through serviceMap.setName. Any later position leaves the name
 * unchanged and instead shows a message dialog, with a separate thread waiting for that dialog to
 * close. The method is synchronized on the listener instance.
 */
package gmin.app.reservations.ui.free;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class ServiceSelectionListener implements AdapterView.OnItemSelectedListener {
    final AppConfigActivity activity;

    public ServiceSelectionListener(AppConfigActivity activity)
    {
        this.activity = activity;
    }

    @Override
    synchronized public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        try{

            ((TextView)parent.getChildAt(0)).setTextColor(0xffffffaa);
            ((TextView)parent.getChildAt(0)).setTextAppearance(activity.getApplicationContext(), R.style.edit_text_style);

            // True only for positions past the first three, which get a message dialog instead of
            // a new service name.
            boolean doWait = false;
            // Uses the parent's current selected position rather than the position argument.
            switch(parent.getSelectedItemPosition())
            {
                // The drawable number is position plus one, e.g. position 1 uses
                // service2_selector.
                case 0: {
                    activity.serviceSpinner.setBackgroundResource(R.drawable.service1_selector);
                    break;
                }
                case 1: {
                    activity.serviceSpinner.setBackgroundResource(R.drawable.service2_selector);
                    break;
                }
                case 2: {
                    activity.serviceSpinner.setBackgroundResource(R.drawable.service3_selector);
                    break;
                }
                default: {
                    doWait = true;
                    break;
                }
            }

            // For position 3 and up serviceMap is not updated and the background keeps its last
            // drawable.
            if(doWait)
            {
                final Dialog dialog = TimeFormatter.showMessageDialog(activity.context);
                new Thread(new DialogWaitRunnable(this, dialog)).start();
            }
            else
            {
                // The displayed text of the selected view is the key passed to setName.
                activity.serviceMap.setName(((TextView)view).getText().toString());
            }
        }
        catch(Exception e) {

        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {

    }
}
