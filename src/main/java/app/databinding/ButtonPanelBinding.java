/*
 * Concrete binding for a ConstraintLayout-rooted layout with five views that have ids: two
 * buttons, an image and two text views. mapBindings fills a six-slot array, and the private
 * constructor casts the slots into the ButtonPanelBaseBinding constructor in that superclass's
 * argument order. No variables exist, so the single dirty flag only records whether a rebind is
 * pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coui.appcompat.button.COUIButton;

public class ButtonPanelBinding extends ButtonPanelBaseBinding {

    private static final IncludedLayouts EMPTY_INCLUDES = null;

    private static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();
        // Slot numbers follow the order of the ids here, not the superclass argument order. As
        // constructor arguments, slots 4 and 5 become the two buttons, slot 2 the image, and slots
        // 3 and 1 the two text views, in that order.
        VIEW_IDS.put(2131297248, 1);
        VIEW_IDS.put(2131296720, 2);
        VIEW_IDS.put(2131297228, 3);
        VIEW_IDS.put(2131296408, 4);
        VIEW_IDS.put(2131296412, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public ButtonPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, EMPTY_INCLUDES, VIEW_IDS));
    }

    private ButtonPanelBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which matches onFieldChange
        // returning false for every id.
        super(bindingComponent, view, 0
            , (COUIButton) bindings[4]
            , (COUIButton) bindings[5]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag mapBindings used to find the root, then records this binding on the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Schedules the initial rebind; hasPendingBindings returns true until executeBindings
        // runs.
        invalidateAll();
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
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return false;
    }
}
