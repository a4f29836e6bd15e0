/*
 * Binds a layout rooted at a ConstraintLayout to the four views PercentRecyclerBinding declares: a
 * linear layout, an image view, a percent-width recycler view and a text view. mapBindings fills a
 * five-slot array with the root at 0. The private constructor casts slots 2, 3, 1 and 4 in the
 * order the parent expects. With no variables or observed fields, the only state is one dirty
 * flag: invalidateAll sets it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.grid.COUIPercentWidthRecyclerView;

public class PercentRecyclerBinding2 extends PercentRecyclerBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static
    {
        INCLUDES = null;
        // Slot values must match the casts below; for example, the id stored with 1 becomes the
        // recycler view passed third.
        VIEWS_WITH_IDS.put(2131296997, 1);
        VIEWS_WITH_IDS.put(2131296633, 2);
        VIEWS_WITH_IDS.put(2131296739, 3);
        VIEWS_WITH_IDS.put(2131297237, 4);
    }

    /**
     * -1 reads as fully dirty until invalidateAll sets it to 1 during construction.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout rootLayout2;

    public PercentRecyclerBinding2(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    private PercentRecyclerBinding2(DataBindingComponent bindingComponent, View root, Object[] objects)
    {
        super(bindingComponent, root, 0, (LinearLayout)objects[2],
                (ImageView)objects[3], (COUIPercentWidthRecyclerView)objects[1],
                (TextView)objects[4]);
        rootLayout2 = (ConstraintLayout)objects[0];
        // Clears the tag used to find the root before setRootTag ties the root to this binding.
        rootLayout2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // No registrations exist with a local field count of 0, so nothing is ever marked dirty
        // here.
        return false;
    }

    @Override
    protected void executeBindings()
    {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }

        }
        return false;
    }

    @Override
    public void invalidateAll()
    {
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
