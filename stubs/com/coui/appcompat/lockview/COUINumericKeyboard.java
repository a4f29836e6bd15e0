// Stand-in for the phone maker's UI library number pad (com.coui.appcompat.lockview.COUINumericKeyboard),
// which is not served: a grid of the keys 1..9, a left key, 0 and a right (delete) key. A digit
// key calls c(digit), the left key a(), the right key b().
package com.coui.appcompat.lockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

public class COUINumericKeyboard extends GridLayout {
    /** Right key style: a delete key. */
    public final int g = 1;

    private OnClickItemListener listener;
    private final TextView rightKey;

    public interface OnClickItemListener {
        /** The left key. */
        void a();

        /** The right key. */
        void b();

        /** A digit key. */
        void c(int number);
    }

    public COUINumericKeyboard(Context context) {
        this(context, null);
    }

    public COUINumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (int i = 1; i <= 9; i++) {
            addKey(String.valueOf(i), i);
        }
        addKey("", -1);
        addKey("0", 0);
        rightKey = addKey("", -2);
    }

    private TextView addKey(String label, int number) {
        TextView key = new TextView(getContext());
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(28);
        int height = (int) (64 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
        params.width = 0;
        params.height = height;
        key.setLayoutParams(params);
        key.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (number >= 0) {
                listener.c(number);
            } else if (number == -1) {
                listener.a();
            } else {
                listener.b();
            }
        });
        addView(key);
        return key;
    }

    public void setRightStyle(Integer style) {
        rightKey.setText(style != null && style == g ? "\u232B" : "");
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }
}
