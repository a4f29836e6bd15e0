/*
 * Fills the icon, name and category views of the detail screen's head row from a TimeUsageUiState.
 * The constructor finds the three views by id, clears the root's layout tag and queues a first
 * pass. setViewModel stores the state, marks the flag and requests a rebind, and executeBindings
 * clears the flag and copies the icon and both texts in. The state's keepIconSize value is not
 * read here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.R;

/**
 * Binding for listitem_time_usage_single_info, the app row at the top of the usage detail screen.
 * Its one variable, the item's UI state, gives the icon, the name and the category texts.
 */
public class TimeUsageSingleInfoBinding extends ViewDataBinding {

    @NonNull
    public final ImageView fragmentUsageListAppIcon;
    @NonNull
    public final TextView fragmentUsageListAppName;
    @NonNull
    public final TextView fragmentUsageListAppType;
    @Nullable
    protected app.filter.TimeUsageUiState viewModel;

    private static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.fragment_usage_list_app_icon, 1);
        VIEW_IDS.put(R.id.fragment_usage_list_app_name, 2);
        VIEW_IDS.put(R.id.fragment_usage_list_app_type, 3);
    }

    /**
     * All bits are set at first, so hasPendingBindings is true until the first pass runs.
     */
    private long dirtyFlags = -1L;

    public TimeUsageSingleInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, VIEW_IDS));
    }

    private TimeUsageSingleInfoBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0);
        this.fragmentUsageListAppIcon = (ImageView) bindings[1];
        this.fragmentUsageListAppName = (TextView) bindings[2];
        this.fragmentUsageListAppType = (TextView) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // A null state writes nothing, so clearing the model leaves the last icon and texts on
        // screen.
        if (viewModel != null) {
            fragmentUsageListAppIcon.setImageDrawable(viewModel.getIcon());
            fragmentUsageListAppName.setText(viewModel.getName());
            fragmentUsageListAppType.setText(viewModel.getType());
        }
    }

    public void setViewModel(@Nullable app.filter.TimeUsageUiState viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // OR-ing keeps any bit already set; every pass rebinds all three views whenever a
            // state is present.
            dirtyFlags |= 1;
        }
        requestRebind();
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
