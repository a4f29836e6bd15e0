/*
 * The public constructor has mapBindings gather the root and three id-tagged views into a
 * four-slot array. The private constructor casts that array into fields and registers the binding
 * on the root. A single flag tracks pending work: invalidateAll sets it and requests a rebind,
 * executeBindings resets it, and hasPendingBindings reports it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coloros.talrenix.R;
import com.coloros.talrenix.view.BlurImageView;

/**
 * Binding for activity_expire_time_cover: a blurred snapshot behind a dimming cover and the
 * content frame. It has no variables, so a pass only clears the flag.
 */
public class ExpireTimeCoverBinding extends ViewDataBinding {
    @NonNull
    public final BlurImageView backgroundView;
    @NonNull
    public final View coverView;
    @NonNull
    public final FrameLayout flContent;

    /**
     * View id to slot in the bindings array. Slot 0 holds the root.
     */
    private static final SparseIntArray VIEW_IDS;
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.background_view, 1);
        VIEW_IDS.put(R.id.cover_view, 2);
        VIEW_IDS.put(R.id.fl_content, 3);
    }

    @NonNull
    private final FrameLayout rootLayout;

    /**
     * -1 at first, then 1 once invalidateAll runs in the constructor.
     */
    private long dirtyFlags = -1L;

    public ExpireTimeCoverBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 4 slots: the root plus the three ids in VIEW_IDS.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, VIEW_IDS));
    }

    private ExpireTimeCoverBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0);
        this.backgroundView = (BlurImageView) bindings[1];
        this.coverView = (View) bindings[2];
        this.flContent = (FrameLayout) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's tag so that setRootTag can store this binding there for
        // DataBindingUtil.getBinding.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Requests the first pass, which only resets the flag.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }
}
