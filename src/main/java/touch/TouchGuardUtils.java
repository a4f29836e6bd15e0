package touch;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Tells whether a touch position can be trusted for placing a popup.
 */
public class TouchGuardUtils {

    /**
     * With touch exploration (a screen reader) on, a click comes from the focused view rather than
     * a finger on it, so its touch position means nothing: use the view's centre.
     */
    public static boolean shouldUseViewCenter(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
