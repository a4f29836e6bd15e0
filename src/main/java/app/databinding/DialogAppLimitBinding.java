/*
 * Builds the editor's binding by hand. inflate inflates the layout detached, adds it to the parent
 * when asked, and passes the root to the constructor, which looks up each view by id. Dirty
 * tracking is one flag: invalidateAll sets it and schedules a pass, executeBindings clears it, and
 * hasPendingBindings reads it. With no variables or observed fields, setVariable and onFieldChange
 * both return false.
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
import com.coui.appcompat.picker.COUINumberPicker;
import com.coui.appcompat.picker.COUITimeLimitPicker;
import com.coui.appcompat.toolbar.COUIToolbar;

/**
 * Binding for dialog_app_limit: the app limit editor (time, days). The mapper does not list this
 * layout, so inflate binds the inflated views here itself; it has no variables.
 */
public class DialogAppLimitBinding extends ViewDataBinding {
    @NonNull
    public final COUIToolbar toolbar;
    @NonNull
    public final COUITimeLimitPicker picker24Hours;
    @NonNull
    public final TextView appLimitTimes;
    @NonNull
    public final DigitalDatePicker appLimitDayPicker;
    @NonNull
    public final TextView appLimitLoopDay;
    @NonNull
    public final COUINumberPicker numberPicker;
    @NonNull
    public final TextView appLimitRoundSummary;

    /**
     * Holds -1 until invalidateAll, called at the end of the constructor, sets it to 1.
     */
    private long dirtyFlags = -1L;

    protected DialogAppLimitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each lookup searches the whole inflated tree. An id the layout does not contain leaves
        // its field null.
        this.toolbar = root.findViewById(R.id.toolbar);
        this.picker24Hours = root.findViewById(R.id.picker_24_hours);
        this.appLimitTimes = root.findViewById(R.id.app_limit_times);
        this.appLimitDayPicker = root.findViewById(R.id.app_limit_day_picker);
        this.appLimitLoopDay = root.findViewById(R.id.app_limit_loop_day);
        this.numberPicker = root.findViewById(R.id.number_picker);
        this.appLimitRoundSummary = root.findViewById(R.id.app_limit_round_summary);
        // Stores this binding on the root view so DataBindingUtil.getBinding can return it.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static DialogAppLimitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false so the parent still supplies layout params. Attaching
        // happens separately below.
        View root = inflater.inflate(R.layout.dialog_app_limit, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        // No binding component is supplied on this path.
        return new DialogAppLimitBinding(null, root);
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
