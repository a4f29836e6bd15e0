/*
 * Binds a layout rooted at a ConstraintLayout to the five views of RoundImageTextBinding: a round
 * image, three text views and a divider. mapBindings fills a six-slot array with the root at 0.
 * The private constructor passes slots 2, 3, 5, 4 and 1, so subTitle comes from slot 5 and desc
 * from slot 4. No variables or observed fields exist; invalidateAll sets a single dirty flag and
 * executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.imageview.COUIRoundImageView;

public class RoundImageLimitBinding extends RoundImageTextBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static
    {
        INCLUDES = null;
        // Slot values must match the casts below; the id stored with 1 becomes viewDivider, which
        // the parent takes last.
        VIEWS_WITH_IDS.put(2131297288, 1);
        VIEWS_WITH_IDS.put(2131296734, 2);
        VIEWS_WITH_IDS.put(2131297221, 3);
        VIEWS_WITH_IDS.put(2131297225, 4);
        VIEWS_WITH_IDS.put(2131297224, 5);
    }
    /**
     * -1 until invalidateAll sets it to 1 in the constructor; it is 0 after each executeBindings.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public RoundImageLimitBinding(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS));
    }

    private RoundImageLimitBinding(DataBindingComponent bindingComponent, View root, Object[] objects)
    {
        super(bindingComponent, root, 0, (COUIRoundImageView)objects[2],
                (AppCompatTextView)objects[3], (AppCompatTextView)objects[5],
                (AppCompatTextView)objects[4], (View)objects[1]);
        rootLayout = (ConstraintLayout)objects[0];
        // Clears the tag used to find the root; setRootTag then associates the root with this
        // binding.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // The local field count is 0, so no change ever arrives and false is always returned.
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
