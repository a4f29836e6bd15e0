/*
 * Creates the phone limit editor's binding directly rather than through the mapper. inflate
 * inflates the layout unattached, adds it to the parent on request, and gives the root to the
 * constructor. The constructor resolves the toolbar, pickers and texts by id. One dirty flag is
 * set and rebound by invalidateAll, cleared by executeBindings and read by hasPendingBindings. No
 * variables exist, so setVariable returns false.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.R;
import com.coloros.talrenix.view.DigitalDatePicker;
import com.coui.appcompat.picker.COUITimeLimitPicker;
import com.coui.appcompat.toolbar.COUIToolbar;

/**
 * Binding for dialog_phone_limit_setting: the phone limit editor (time, days). The mapper does not
 * list this layout, so inflate binds the inflated views here itself; it has no variables.
 */
public class DialogPhoneLimitSettingBinding extends ViewDataBinding {
    @NonNull
    public final COUIToolbar toolbar;
    @NonNull
    public final COUITimeLimitPicker timePicker;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final DigitalDatePicker datePicker;
    @NonNull
    public final TextView dayText;

    /**
     * Remains -1 only until the constructor's invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1L;

    protected DialogPhoneLimitSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Found by id anywhere under the root. An id absent from the layout yields a null field.
        this.toolbar = root.findViewById(R.id.toolbar);
        this.timePicker = root.findViewById(R.id.time_picker);
        this.timeText = root.findViewById(R.id.time_text);
        this.datePicker = root.findViewById(R.id.date_picker);
        this.dayText = root.findViewById(R.id.day_text);
        // Registers this binding on the root so DataBindingUtil.getBinding can find it.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static DialogPhoneLimitSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so layout params still come from the parent. Attachment is optional
        // and follows below.
        View root = inflater.inflate(R.layout.dialog_phone_limit_setting, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; otherwise addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return new DialogPhoneLimitSettingBinding(null, root);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }
}
