/*
 * Binds the V2 top-up VIP fragment layout by mapping the title bar, swipe-refresh and recycler
 * view ids to slots 1, 2 and 3, with the root RelativeLayout in slot 0. The constructor hands the
 * cast views to the superclass, then invalidates to request a first rebind. The layout has no
 * variables or observed fields, so each rebind only clears the dirty flag.
 */
package com.module.user.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ModuleUserTopupVipFragmentV2BindingImpl extends ModuleUserTopupVipFragmentV2Binding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.module.user.UserResources.ViewIds.topTitleLayout, 1);
        sViewsWithIds.put(com.module.user.UserResources.ViewIds.swipeRefreshLayout, 2);
        sViewsWithIds.put(com.module.user.UserResources.ViewIds.recyclerView, 3);
    }

    public ModuleUserTopupVipFragmentV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots are needed: the root plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ModuleUserTopupVipFragmentV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.core.widget.MySwipeRefreshLayout) bindings[2]
            , (com.sollelix.android.common.view.TopTitleLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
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
            // Any nonzero flag, including the initial all-ones value, means a rebind is still
            // outstanding.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
