// Stand-in for the phone maker's UI library bottom sheet (com.coui.appcompat.panel.COUIBottomSheetDialog),
// which is not served: a material BottomSheetDialog whose content sits in a COUIPanelContentLayout
// (drag handle on top), with a listener for touches outside the sheet, a panel tint and a
// navigation bar colour.
package com.coui.appcompat.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class COUIBottomSheetDialog extends BottomSheetDialog {
    private final COUIPanelContentLayout panelLayout;
    private View.OnTouchListener outsideTouchListener;

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        panelLayout = new COUIPanelContentLayout(getContext());
    }

    private View contentView;

    /** The view given to setContentView, inside the panel frame under the drag handle. */
    public View getContentView() {
        return contentView;
    }

    /** The frame around the content, with the drag handle. */
    public COUIPanelContentLayout getDragableLinearLayout() {
        return panelLayout;
    }

    @Override
    public void setContentView(View view) {
        panelLayout.removeViews(1, panelLayout.getChildCount() - 1);
        contentView = view;
        panelLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setContentView(panelLayout);
        applyOutsideTouchListener();
    }

    /** Tints the sheet's panel (drag handle frame and content). */
    public void setPanelBackgroundTintColor(int color) {
        panelLayout.setBackgroundColor(color);
    }

    /** Colours the navigation bar under the sheet. */
    public void setNavColor(int color) {
        if (getWindow() != null) {
            getWindow().setNavigationBarColor(color);
        }
    }

    /** A short bounce of the sheet, telling that it will not close yet. */
    public void doFeedbackAnimation() {
        float lift = -12 * getContext().getResources().getDisplayMetrics().density;
        panelLayout.animate().translationY(lift).setDuration(100)
                .withEndAction(() -> panelLayout.animate().translationY(0).setDuration(100).start())
                .start();
    }

    /** Tallest the sheet may grow: the window's height. */
    public int getPanelMaxHeight() {
        return getWindow() == null ? 0 : getWindow().getDecorView().getHeight();
    }

    /** The sheet's height now. */
    public int getPanelHeight() {
        return panelLayout.getHeight();
    }

    /** Gets the touches outside the sheet first; returning true keeps them from cancelling it. */
    public void setOutSideViewTouchListener(View.OnTouchListener listener) {
        outsideTouchListener = listener;
        applyOutsideTouchListener();
    }

    private void applyOutsideTouchListener() {
        View outside = findViewById(com.google.android.material.R.id.touch_outside);
        if (outside == null || outsideTouchListener == null) {
            return;
        }
        View.OnTouchListener listener = outsideTouchListener;
        outside.setOnTouchListener((v, event) -> {
            if (listener.onTouch(v, event)) {
                return true;
            }
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                v.performClick();
            }
            return true;
        });
    }
}
