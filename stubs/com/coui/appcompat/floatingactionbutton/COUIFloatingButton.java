// Stand-in for the phone maker's COUI floating button (com.coui.appcompat.floatingactionbutton),
// which is not served: a frame holding one material ExtendedFloatingActionButton (a plain coloured
// button showing the layout's android:text) whose clicks go to the floating button listener.
package com.coui.appcompat.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class COUIFloatingButton extends FrameLayout {

    public interface OnFloatingButtonClickListener {
        void onClick();
    }

    private final ExtendedFloatingActionButton mainFloatingButton;

    public COUIFloatingButton(Context context) {
        this(context, null);
    }

    public COUIFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainFloatingButton = new ExtendedFloatingActionButton(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        mainFloatingButton.setText(a.getText(0));
        a.recycle();
        addView(mainFloatingButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ExtendedFloatingActionButton getMainFloatingButton() {
        return mainFloatingButton;
    }

    public void setFloatingButtonClickListener(OnFloatingButtonClickListener listener) {
        mainFloatingButton.setOnClickListener(listener == null ? null : v -> listener.onClick());
    }
}
