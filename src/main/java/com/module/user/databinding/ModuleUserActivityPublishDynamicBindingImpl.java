/*
 * Fills the publish screen's view references from the inflated tree. Four ids map to slots 1–4,
 * and the root LinearLayout in slot 0 doubles as contentLayout instead of being kept in a separate
 * field. The layout declares no variables and binds no expressions, so invalidateAll queues a
 * rebind that executeBindings answers just by clearing mDirtyFlags.
 */
package com.module.user.databinding;

import android.view.View;

import com.module.user.UserResources;

public class ModuleUserActivityPublishDynamicBindingImpl extends ModuleUserActivityPublishDynamicBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers decide which cast the private constructor applies; publishEdit in slot 2
        // becomes the EditText passed first to the parent.
        sViewsWithIds.put(UserResources.ViewIds.publishTitleLayout, 1);
        sViewsWithIds.put(UserResources.ViewIds.publishEdit, 2);
        sViewsWithIds.put(UserResources.ViewIds.publishSubmitText, 3);
        sViewsWithIds.put(UserResources.ViewIds.publishRecyclerView, 4);
    }

    public ModuleUserActivityPublishDynamicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Length 5 covers the root in slot 0 plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ModuleUserActivityPublishDynamicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.EditText) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (com.sollelix.android.common.view.TopTitleLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // The root is reached through contentLayout because slot 0 was handed to the parent rather
        // than stored here.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This binding uses 0x1 where the bindings with a variable use 0x2;
                // hasPendingBindings only tests whether the value is nonzero.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound from data, so the pass only resets the flag that invalidateAll set.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
