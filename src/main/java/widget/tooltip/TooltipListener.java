/*
 * Callback that shows tooltip text for a view at a given position and gravity.
 */
package widget.tooltip;

import android.view.View;

public interface TooltipListener {
    void showTooltip(View view, CharSequence text, int x, int y, int gravity);
}
