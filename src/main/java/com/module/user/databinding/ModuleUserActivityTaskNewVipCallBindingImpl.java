/*
 * Binds the task list layout. titleLayout, footerView, refreshLayout and taskRecyclerView map to
 * slots 1–4, slot 0 holds the root RelativeLayout, and the private constructor casts each slot to
 * the type the parent expects. Only the taskCallNewVipViewModel variable is accepted.
 * invalidateAll and executeBindings just set and clear mDirtyFlags around a requestRebind, since
 * nothing in the layout is bound to expressions.
 */
package com.module.user.databinding;

import android.view.View;

import com.module.user.BR;
import com.module.user.UserResources;

public class ModuleUserActivityTaskNewVipCallBindingImpl extends ModuleUserActivityTaskNewVipCallBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // For example taskRecyclerView maps to slot 4, which is cast to RecyclerView and passed
        // first to the parent.
        sViewsWithIds.put(UserResources.ViewIds.titleLayout, 1);
        sViewsWithIds.put(UserResources.ViewIds.footerView, 2);
        sViewsWithIds.put(UserResources.ViewIds.refreshLayout, 3);
        sViewsWithIds.put(UserResources.ViewIds.taskRecyclerView, 4);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;

    public ModuleUserActivityTaskNewVipCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: the root and the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ModuleUserActivityTaskNewVipCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.core.widget.MySwipeRefreshLayout) bindings[3]
            , (com.sollelix.android.common.view.TopTitleLayout) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag lets the binding be found again from its root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A nonzero value keeps hasPendingBindings true until the next executeBindings.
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
        if (BR.taskCallNewVipViewModel == variableId) {
            // Ids other than BR.taskCallNewVipViewModel return false; a value of another type
            // fails the cast.
            this.mViewModel = (com.module.user.task.TaskCallNewVipVM) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so the pass only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
