// Stand-in for the phone maker's UI library panel frame (com.coui.appcompat.panel.COUIPanelContentLayout),
// which is not served: a vertical LinearLayout with a drag handle on top and the panel's content
// below it.
package com.coui.appcompat.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class COUIPanelContentLayout extends LinearLayout {
    private final View dragView;

    public COUIPanelContentLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        dragView = new View(context);
        GradientDrawable handle = new GradientDrawable();
        handle.setColor(Color.argb(0x33, 0, 0, 0));
        handle.setCornerRadius(2 * density);
        dragView.setBackground(handle);
        LayoutParams params = new LayoutParams(Math.round(32 * density), Math.round(4 * density));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = Math.round(8 * density);
        params.bottomMargin = Math.round(8 * density);
        addView(dragView, params);
    }

    public View getDragView() {
        return dragView;
    }

    public void setDragViewDrawable(Drawable drawable) {
        dragView.setBackground(drawable);
    }

    /** Shows or hides the dividers between the panel's rows. */
    public void setDividerVisibility(boolean visible) {
        setShowDividers(visible ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }
}
