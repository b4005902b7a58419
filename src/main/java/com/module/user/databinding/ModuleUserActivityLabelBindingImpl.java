/*
 * Builds the label-screen binding from a view tree whose root is a LinearLayout. mapBindings
 * collects the root and three id-listed views into a four-slot array, which the private
 * constructor casts into the grid, title and empty-text fields. A monitor-guarded dirty flag is
 * set by invalidateAll and cleared by executeBindings, which updates no views.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.user.BR;
import com.module.user.R;
import com.module.user.register.viewmodel.LabelViewModel;

public class ModuleUserActivityLabelBindingImpl extends ModuleUserActivityLabelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots start at 1 because slot 0 holds the root, so grid_view, title_text and empty_text
        // map to 1, 2 and 3.
        sViewsWithIds.put(R.id.grid_view, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.empty_text, 3);
    }
    private final android.widget.LinearLayout mboundView0;

    public ModuleUserActivityLabelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ModuleUserActivityLabelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.GridView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only the labelViewModel id is accepted; any other id returns false and leaves viewModel
        // unchanged. A value of another type throws a ClassCastException, while null is stored as
        // it is.
        if (BR.labelViewModel == variableId) {
            this.viewModel = (LabelViewModel) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there are never field changes to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
