package popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

/**
 * Places a popup next to its anchor: a view, or a point inside a view. The popup is centred on the
 * anchor horizontally and kept inside the visible display frame; it goes below the anchor when it
 * fits there (or when below is preferred and it fits nowhere), else above. Positions are in screen
 * coordinates.
 */
public class AnchorLocator {
    private static final int EDGE_MARGIN_DP = 8;

    private static View anchorView;
    private static Point anchorPoint;
    private static final Rect displayFrame = new Rect();
    private static int minY;

    public static void setAnchorView(View view) {
        anchorView = view;
        anchorPoint = null;
    }

    /** A point at (x, y) inside the view. */
    public static void setAnchorPoint(View view, int x, int y) {
        anchorView = view;
        anchorPoint = new Point(x, y);
    }

    public static Rect getDisplayFrame() {
        return displayFrame;
    }

    /** The top edge of the display frame plus the edge margin; a popup above it is too high. */
    public static int getMinY() {
        return minY;
    }

    public static Point calculatePosition(Context context, int popupWidth, int popupHeight, boolean preferBelow) {
        int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EDGE_MARGIN_DP,
                context.getResources().getDisplayMetrics()));
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        anchorView.getWindowVisibleDisplayFrame(displayFrame);
        minY = displayFrame.top + margin;

        Rect anchor;
        if (anchorPoint != null) {
            int x = location[0] + anchorPoint.x;
            int y = location[1] + anchorPoint.y;
            anchor = new Rect(x, y, x, y);
        } else {
            anchor = new Rect(location[0], location[1],
                    location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
        }

        int x = anchor.centerX() - popupWidth / 2;
        x = Math.max(displayFrame.left + margin, Math.min(x, displayFrame.right - margin - popupWidth));

        boolean fitsBelow = anchor.bottom + popupHeight <= displayFrame.bottom - margin;
        boolean fitsAbove = anchor.top - popupHeight >= minY;
        int y;
        if (fitsBelow && (preferBelow || !fitsAbove)) {
            y = anchor.bottom;
        } else if (fitsAbove) {
            y = anchor.top - popupHeight;
        } else {
            y = preferBelow ? anchor.bottom : Math.max(displayFrame.top, anchor.top - popupHeight);
        }
        return new Point(x, y);
    }
}
