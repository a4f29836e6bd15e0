/*
 * Records where the anchor view was last pressed and, on click, reports that point in view-local
 * pixels to a callback. The touch listener stores the ACTION_DOWN coordinates and returns false,
 * so the view still handles the gesture and fires its click. The click listener then passes the
 * stored point, or the view centre when no point exists or TouchGuardUtils asks for the centre.
 * attach installs both listeners and detach removes them.
 */
package ui.popup;

import android.view.MotionEvent;
import android.view.View;

import touch.TouchGuardUtils;

/**
 * Anchor get click position for popup appear
 *
 */
public class PositionClickHelper {
    private View anchorView;
    private PositionClickCallback callback;
    /**
     * Holds x and y of the last press; both are null until the first ACTION_DOWN.
     */
    private Float[] lastTouchPosition;
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    public interface PositionClickCallback {
        void onPositionClick(View view, int x, int y);
    }

    public PositionClickHelper(View anchor, PositionClickCallback callback) {
        this.lastTouchPosition = new Float[2];
        this.touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == 0) {
                    PositionClickHelper.this.lastTouchPosition[0] = Float.valueOf(motionEvent.getX());
                    PositionClickHelper.this.lastTouchPosition[1] = Float.valueOf(motionEvent.getY());
                    // Returning false leaves the event to the view, so its normal click handling
                    // still runs.
                    return false;
                }
                return false;
            }
        };
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // without a recorded touch position, use the centre of the view
                if (TouchGuardUtils.shouldUseViewCenter(view.getContext()) || PositionClickHelper.this.lastTouchPosition.length <= 0 || PositionClickHelper.this.lastTouchPosition[0] == null) {
                    // For example, a 200×80 view reports (100, 40).
                    PositionClickHelper.this.callback.onPositionClick(view, view.getWidth() / 2, view.getHeight() / 2);
                    return;
                }
                // intValue truncates, so 30.7 becomes 30. The stored point survives across clicks,
                // so a click with no new touch, such as a key press, reports the previous touch's
                // point.
                PositionClickHelper.this.callback.onPositionClick(view, PositionClickHelper.this.lastTouchPosition[0].intValue(), PositionClickHelper.this.lastTouchPosition[1].intValue());
            }
        };
        this.anchorView = anchor;
        this.callback = callback;
    }

    public void attach() {
        // Replaces any touch and click listeners already on the anchor. detach sets both to null,
        // which also removes listeners set elsewhere.
        this.anchorView.setOnTouchListener(this.touchListener);
        this.anchorView.setOnClickListener(this.clickListener);
    }

    public void detach() {
        this.anchorView.setOnClickListener(null);
        this.anchorView.setOnTouchListener(null);
    }
}
