/*
 * Callback that receives a tooltip content view with its left, top, right and bottom bounds.
 */
package widget.tooltip;

import android.view.View;

public interface TooltipPositionListener {
    void position(View contentView, int left, int top, int right, int bottom);
}
