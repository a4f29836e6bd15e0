/*
 * Binds the footer layout, which has no variables. It maps the button, icon and two texts by view
 * id, passes them to the base class and clears the root's tag. executeBindings writes nothing; it
 * only clears dirtyFlags so that hasPendingBindings turns false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class FooterBinding extends FooterBindingBase {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        // These positions feed the constructor's casts: 4 is the button, 1 the icon, and 2 and 3
        // the two texts.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(2131296734, 1);
        VIEW_IDS.put(2131297221, 2);
        VIEW_IDS.put(2131297223, 3);
        VIEW_IDS.put(2131296648, 4);
    }

    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    public FooterBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Five slots: the root at position 0 plus the four ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, INCLUDES, VIEW_IDS));
    }

    private FooterBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (AppCompatButton) bindings[4], (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3]);
        // Every bit is set until invalidateAll narrows the value to the single bit below.
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only dirty bit, since the layout binds no variables.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots exist (the count passed above is 0), so there is never a field
        // change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return false;
    }
}
