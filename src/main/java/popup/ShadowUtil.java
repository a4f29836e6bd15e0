package popup;

import android.os.Build;
import android.view.View;

public class ShadowUtil {

    /**
     * Raises the view by size pixels so it casts a shadow, tinted with color where the platform
     * allows it (Android 9 and later).
     */
    public static void applyShadow(View view, int size, int color) {
        view.setElevation(size);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineSpotShadowColor(color);
            view.setOutlineAmbientShadowColor(color);
        }
    }
}
