/*
 * Creates the greeting setting screen binding from a three-slot array: the root LinearLayout in
 * slot 0, right_text in slot 1 and left_text in slot 2. The constructor passes slot 2 before slot
 * 1 so each view reaches the matching field, then marks the binding dirty.
 */
package com.module.recommend.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.recommend.ResourceIds;

public class ModuleRecommendGreetingSettingActivityBindingImpl extends ModuleRecommendGreetingSettingActivityBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewIds;
    static {
        sIncludes = null;
        sViewIds = new SparseIntArray();
        sViewIds.put(ResourceIds.IdResources.right_text, 1);
        sViewIds.put(ResourceIds.IdResources.left_text, 2);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * Starts with all bits set, so a rebind counts as pending from the moment of construction.
     */
    private long mDirtyFlags = -1L;

    public ModuleRecommendGreetingSettingActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewIds));
    }
    private ModuleRecommendGreetingSettingActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // requestRebind inside invalidateAll schedules executeBindings, which resets the flag set
        // there.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
            // Returns true for every id, although nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no fields are observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flag reset; there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
}
