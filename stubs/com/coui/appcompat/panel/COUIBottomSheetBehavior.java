// Stand-in for the phone maker's UI library sheet behaviour
// (com.coui.appcompat.panel.COUIBottomSheetBehavior), which is not served: a material
// BottomSheetBehavior that first asks a panel drag listener whether a drag that starts while the
// panel holds unsaved edits is held back (the listener returns true to hold it).
package com.coui.appcompat.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class COUIBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private COUIPanelDragListener panelDragListener;
    private boolean dragHeld;

    public interface COUIPanelDragListener {
        boolean onDragWhileEditing();
    }

    public COUIBottomSheetBehavior() {
        super();
    }

    public COUIBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelDragListener(COUIPanelDragListener listener) {
        panelDragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragHeld = panelDragListener != null && panelDragListener.onDragWhileEditing();
        }
        return !dragHeld && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return !dragHeld && super.onTouchEvent(parent, child, event);
    }
}
