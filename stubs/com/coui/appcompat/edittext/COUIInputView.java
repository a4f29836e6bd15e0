// Stand-in for the phone maker's UI library labelled input (com.coui.appcompat.edittext.COUIInputView),
// which is not served: a vertical LinearLayout holding a COUIEditText and an error line below it
// that shows only while errors are enabled.
package com.coui.appcompat.edittext;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIInputView extends LinearLayout {
    private final COUIEditText editText;
    private final TextView errorView;
    private boolean enableError;

    public COUIInputView(Context context) {
        this(context, null);
    }

    public COUIInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new COUIEditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        errorView = new TextView(context);
        errorView.setTextColor(Color.rgb(0xE5, 0x39, 0x35));
        errorView.setVisibility(View.GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public COUIEditText getEditText() {
        return editText;
    }

    public void setEnableError(boolean enable) {
        enableError = enable;
        if (!enable) {
            errorView.setText(null);
            errorView.setVisibility(View.GONE);
        }
    }

    /** Shows the error text under the field, when errors are enabled. */
    public void showError(CharSequence error) {
        if (!enableError) {
            return;
        }
        errorView.setText(error);
        errorView.setVisibility(View.VISIBLE);
        editText.setErrorState(true);
    }

    public CharSequence getErrorText() {
        return errorView.getVisibility() == View.VISIBLE ? errorView.getText() : null;
    }
}
