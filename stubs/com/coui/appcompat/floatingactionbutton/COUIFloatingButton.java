// Stand-in for the phone maker's COUI floating button (com.coui.appcompat.floatingactionbutton),
// which is not served: a frame holding one material FloatingActionButton whose clicks go to the
// floating button listener.
package com.coui.appcompat.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class COUIFloatingButton extends FrameLayout {

    public interface OnFloatingButtonClickListener {
        void onClick();
    }

    private final FloatingActionButton mainFloatingButton;

    public COUIFloatingButton(Context context) {
        this(context, null);
    }

    public COUIFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainFloatingButton = new FloatingActionButton(context);
        addView(mainFloatingButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public FloatingActionButton getMainFloatingButton() {
        return mainFloatingButton;
    }

    public void setFloatingButtonClickListener(OnFloatingButtonClickListener listener) {
        mainFloatingButton.setOnClickListener(listener == null ? null : v -> listener.onClick());
    }
}
