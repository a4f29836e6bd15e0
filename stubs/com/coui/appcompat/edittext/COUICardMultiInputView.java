// Stand-in for the phone maker's UI library multi-line card input
// (com.coui.appcompat.edittext.COUICardMultiInputView), which is not served: a FrameLayout holding a
// multi-line COUIEditText.
package com.coui.appcompat.edittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class COUICardMultiInputView extends FrameLayout {
    private final COUIEditText editText;

    public COUICardMultiInputView(Context context) {
        this(context, null);
    }

    public COUICardMultiInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new COUIEditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(3);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public COUIEditText getEditText() {
        return editText;
    }
}
