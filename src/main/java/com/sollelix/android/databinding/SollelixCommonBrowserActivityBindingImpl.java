/*
 * Concrete binding for the browser activity layout. The public constructor lets mapBindings
 * collect the views into a two-slot array, with the root at index 0 and the container at index 1.
 * It then hands them to the base class and schedules one rebind. The layout has no variables or
 * observed fields, so the dirty-flag methods only set and clear a flag, and executeBindings writes
 * nothing to the views.
 */
package com.sollelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollelix.android.AppResources;

public class SollelixCommonBrowserActivityBindingImpl extends SollelixCommonBrowserActivityBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Index 0 is kept for the root view, so the container id is mapped to slot 1 of the
        // bindings array.
        sViewsWithIds.put(AppResources.Id.container, 1);
    }
    private final FrameLayout container2;

    public SollelixCommonBrowserActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The slot count of 2 must match the indices used here: the root plus the one id-mapped
        // view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SollelixCommonBrowserActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (FrameLayout) bindings[1]
            );
        // The root view is kept as a FrameLayout, and its tag is cleared so that the binding's own
        // tag is the one left on it.
        this.container2 = (FrameLayout) bindings[0];
        this.container2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the single dirty bit so that hasPendingBindings reports true until
                // executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // This layout declares no variables, so any id is accepted and true is returned without
        // storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound from data, so a rebind only clears the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
