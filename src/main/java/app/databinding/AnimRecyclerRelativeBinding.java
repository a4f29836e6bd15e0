/*
 * Binds a layout rooted at a RelativeLayout to the four views AnimRecyclerBinding exposes; it has
 * no variables and observes no fields. The public constructor has mapBindings walk the root and
 * fill a five-slot array, with the root in slot 0 and the id-mapped views in slots 1 to 4. The
 * private constructor then casts those slots into the parent's fields. Dirty state is a single
 * flag: invalidateAll sets it and requests a rebind, executeBindings only clears it, and
 * hasPendingBindings reports whether it is still set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.oplus.anim.EffectiveAnimationView;

public class AnimRecyclerRelativeBinding extends AnimRecyclerBinding{


    private static final ViewDataBinding.IncludedLayouts INCLUDES;

    /**
     * Maps each view id to its slot in the array mapBindings returns, so these values must match
     * the casts in the private constructor. For example, the id stored with 2 comes back as
     * objects[2] and becomes listView.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static
    {
        INCLUDES = null;
        VIEWS_WITH_IDS.put(2131296606, 1);
        VIEWS_WITH_IDS.put(2131297002, 2);
        VIEWS_WITH_IDS.put(2131296633, 3);
        VIEWS_WITH_IDS.put(2131296719, 4);
    }
    /**
     * -1 marks every bit dirty until the constructor's invalidateAll sets the flag to 1;
     * executeBindings sets it back to 0.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public AnimRecyclerRelativeBinding(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    private AnimRecyclerRelativeBinding(DataBindingComponent bindingComponent, View root, Object[] objects)
    {
        super(bindingComponent, root, 0, (View)objects[1],
                (LinearLayout)objects[3], (EffectiveAnimationView)objects[4],
                (COUIRecyclerView)objects[2]);
        rootLayout = (RelativeLayout)objects[0];
        // Clears the tag mapBindings used to find the root, then setRootTag attaches this binding
        // to root so it can be looked up from the view.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // The local field count is 0, so nothing is ever registered and no change can arrive here.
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
