/*
 * Locks an activity to the orientation the screen shows now, and can release that lock.
 * applyRotationOrientation compares the configuration's orientation with the display rotation.
 * From that it works out whether the display's natural orientation is landscape or portrait, then
 * maps the rotation to the matching fixed screen orientation. unlockOrientation undoes the lock.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationHelper {

    public static void applyRotationOrientation(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Configuration c = activity.getResources().getConfiguration();

        int rotation = display.getRotation();

        // Rotation is measured from the display's natural orientation. Landscape at 0 or 180
        // degrees, or portrait at 90 or 270, therefore means the natural orientation is landscape;
        // every other combination is treated as a portrait-natural display.
        if (((c.orientation == Configuration.ORIENTATION_LANDSCAPE)
                && ((rotation == Surface.ROTATION_0)
                || (rotation == Surface.ROTATION_180)))
                || ((c.orientation == Configuration.ORIENTATION_PORTRAIT)
                && ((rotation == Surface.ROTATION_90)
                || (rotation == Surface.ROTATION_270)))) {
            // Landscape-natural mapping: 0 requests landscape, 90 reverse portrait, 180 reverse
            // landscape and 270 portrait. For example, a device turned a quarter turn to rotation
            // 90 is locked in reverse portrait.
            switch (rotation) {
                case Surface.ROTATION_0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                default:
                    break;
            }
        } else {
            // Portrait-natural mapping: 0 requests portrait, 90 landscape, 180 reverse portrait
            // and 270 reverse landscape. Any other rotation value leaves the requested orientation
            // unchanged.
            switch (rotation) {
                case Surface.ROTATION_0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An unspecified request lets the system choose the orientation again, which cancels the lock
     * set by applyRotationOrientation.
     */
    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
