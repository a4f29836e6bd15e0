/*
 * Preference whose layout holds a COUIEditText. onBindViewHolder caches the bound field and fires
 * OnReadyListener only when that field changes. Callers should therefore set the field up through
 * getEditText from onReady, since it returns null before the first bind.
 */
package com.coloros.talrenix.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.coloros.talrenix.R;
import com.coui.appcompat.edittext.COUIEditText;

/**
 * A preference row that is a one-line text field. The field exists once the row is bound; the
 * ready listener is told then.
 */
public class EditTextLinePreference extends Preference {
    private COUIEditText editText;
    private OnReadyListener onReadyListener;

    public interface OnReadyListener {
        void onReady();
    }

    public EditTextLinePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_edit_text_line);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        COUIEditText bound = (COUIEditText) holder.findViewById(R.id.edit_text_line);
        // Comparing with the cached field keeps rebinds of the same view from firing the listener
        // again. A listener set after the first bind is called only when a new field is bound.
        if (bound != editText) {
            editText = bound;
            if (onReadyListener != null) {
                onReadyListener.onReady();
            }
        }
    }

    public COUIEditText getEditText() {
        return editText;
    }

    public void setOnEditTextReadyListener(OnReadyListener listener) {
        onReadyListener = listener;
    }
}
