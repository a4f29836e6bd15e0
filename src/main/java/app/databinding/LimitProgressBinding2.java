/*
 * Binds a layout rooted at a FrameLayout and hands four id-mapped views to the
 * LimitProgressBinding constructor: a constraint layout, an image view, a progress view and a text
 * view. The public constructor has mapBindings fill a five-slot array with the root at slot 0. The
 * private constructor casts each slot in the order the parent constructor expects, which differs
 * from slot order. There are no variables or observed fields, so rebinding only clears a single
 * dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.view.LimitProgressView;

public class LimitProgressBinding2 extends LimitProgressBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        INCLUDES = null;
        // For example, the id stored with 3 comes back as objects[3] and is passed second, as the
        // image view.
        VIEWS_WITH_IDS.put(2131296465, 1);
        VIEWS_WITH_IDS.put(2131296807, 2);
        VIEWS_WITH_IDS.put(2131296735, 3);
        VIEWS_WITH_IDS.put(2131297222, 4);
    }

    /**
     * -1 until the constructor's invalidateAll sets it to 1; executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout mboundView0;

    public LimitProgressBinding2(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    private LimitProgressBinding2(DataBindingComponent bindingComponent, View root, Object[] objects)
    {
        super(bindingComponent, root, 0, (ConstraintLayout)objects[1],
                (AppCompatImageView)objects[3], (LimitProgressView)objects[2],
                (AppCompatTextView)objects[4]);
        mboundView0 = (FrameLayout)objects[0];
        // Clears the tag used to locate the root; setRootTag then associates the root view with
        // this binding.
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // The local field count is 0, so no observable is ever registered and every callback is
        // ignored.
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
