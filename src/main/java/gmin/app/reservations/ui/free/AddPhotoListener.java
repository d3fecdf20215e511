/*
 * Starts the camera from the user editor with the request code taken from resources, so the
 * editor's result handling can tell the camera's result apart from other results.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class AddPhotoListener implements View.OnClickListener
{
    final CreateUserActivity activity;

    AddPhotoListener(CreateUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        // The camera leaves the picture in the media store; savePhoto picks it up on the result.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), activity.getApplicationContext().getResources().getInteger(R.integer.CAMERA_REQUEST_ACTIVITY_ID));
    }
}
