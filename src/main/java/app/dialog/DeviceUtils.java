/*
 * Reports whether the context's resources are currently in landscape; a portrait, square or
 * undefined orientation gives false.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
