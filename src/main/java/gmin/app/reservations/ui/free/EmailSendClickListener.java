/*
 * Opens an email chooser addressed to the typed address, with a fixed subject and a body that ends
 * in the configured signature.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

class EmailSendClickListener implements View.OnClickListener
{
    final CreateUserActivity activity;

    EmailSendClickListener(CreateUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Fewer than 2 characters after trimming sends nothing; e.g. "a " trims to "a", length 1,
        // and the click is ignored, as is an empty field.
        if (((EditText) activity.findViewById(R.id.email)).getText().toString().trim().length() >= 2)
        {
            String to = ((EditText) activity.findViewById(R.id.email)).getText().toString().trim();
            // Reuses the config value stored under the SMS signature parameter key as the email
            // signature.
            String sign = ReservationDatabase.loadConfig(activity.activity).getAsString(activity.getApplicationContext().getResources().getString(R.string.app_cfg_param_sms_sign));

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "... ?");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,   "   ... \n\n" + sign);
            // The message/rfc822 type limits the chooser to apps that handle email messages.
            emailIntent.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(R.string.text_email)));
        }
    }
}
