/*
 * Starts the text editor activity for the photo being viewed. The editor learns which row and
 * which columns to edit only from the extras. The keys rid, tl, tn, dcn1 and dcn2 must therefore
 * match what EditDescrTextAct reads.
 */
package gmin.app.reservations.ui.free;

import android.content.Intent;
import android.view.View;

/**
 * Opens EditDescrTextAct for the photo row, passing the row id and the table and column names from
 * resources under short extra keys.
 */
class EditPhotoDescrClickListener implements View.OnClickListener {

    final PhotoViewAct activity;

    EditPhotoDescrClickListener(PhotoViewAct activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        final Intent i = new Intent(activity.activity,
                EditDescrTextAct.class);
        // The id is passed as a Long object.
        i.putExtra("rid", new Long(activity.photoId));
        // The editor's title: the photo's caption, a slash, then the take-photo string.
        i.putExtra("tl", activity.caption + " / "
                    + activity.activity.getString(R.string.take_photo));
        i.putExtra("tn", activity.activity.getString(R.string.db_tbl_cuphoto));
        i.putExtra("dcn1", activity.activity.getString(R.string.tc_cuphoto_title));
        i.putExtra("dcn2", activity.activity.getString(R.string.tc_cuphoto_descr));
        // Started without asking for a result, so saving the text is left to the editor.
        activity.startActivity(i);
    }
}
