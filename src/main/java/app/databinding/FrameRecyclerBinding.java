/*
 * Binds a layout rooted at a FrameLayout to the recycler view and empty-state view declared in
 * RecyclerBinding2; it holds no variables and observes nothing. mapBindings fills a three-slot
 * array, with the root at 0 and the two id-mapped views at 1 and 2, and the private constructor
 * casts them in that order. Dirty tracking is one flag, set by invalidateAll and cleared by
 * executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.view.CustomRecyclerView;

public class FrameRecyclerBinding extends RecyclerBinding2 {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        INCLUDES = null;
        // Slot numbers must line up with the casts below: slot 1 becomes recyclerView and slot 2
        // becomes emptyHelper.
        VIEWS_WITH_IDS.put(2131296996, 1);
        VIEWS_WITH_IDS.put(2131296607, 2);
    }

    private long mDirtyFlags = -1L;

    private final FrameLayout frameLayout;

    public FrameRecyclerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
    }

    private FrameRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // The parent takes emptyHelper before recyclerView, the reverse of slot order.
        super(bindingComponent, root, 0, (View)objects[2], (CustomRecyclerView)objects[1]);
        frameLayout = (FrameLayout)objects[0];
        frameLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests the first rebind; that pass only clears the flag.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered with a local field count of 0, so no change ever arrives.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return false;
    }
}
