/*
 * Binds the orders screen layout. A static table assigns six view ids to slots 1–6 of a seven-slot
 * array, and the public constructor has the base class fill that array from the inflated tree. The
 * private constructor then passes those slots to the parent and keeps slot 0, the root
 * RelativeLayout. The constructor ends with invalidateAll, so a rebind is always queued, and
 * executeBindings answers it only by clearing mDirtyFlags, which hasPendingBindings reads under
 * the same lock.
 */
package com.module.user.databinding;

import android.view.View;

import com.module.user.BR;
import com.module.user.UserResources;

public class ModuleUserActivityOrdersBindingImpl extends ModuleUserActivityOrdersBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; for example the view with id
     * refreshLayout lands in slot 5, which the private constructor casts to MySwipeRefreshLayout
     * and passes first to the parent.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(UserResources.ViewIds.topView, 1);
        sViewsWithIds.put(UserResources.ViewIds.titleLayout, 2);
        sViewsWithIds.put(UserResources.ViewIds.titleDivider, 3);
        sViewsWithIds.put(UserResources.ViewIds.ordersHintText, 4);
        sViewsWithIds.put(UserResources.ViewIds.refreshLayout, 5);
        sViewsWithIds.put(UserResources.ViewIds.ordersRecyclerView, 6);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;

    public ModuleUserActivityOrdersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the array length: slot 0 for the root plus the six ids above; sIncludes is null
        // because this layout includes no other layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ModuleUserActivityOrdersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order: slots 5, 6,
        // 1, 3, 2, 4.
        super(bindingComponent, root
            , (androidx.core.widget.MySwipeRefreshLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[3]
            , (com.sollelix.android.common.view.TopTitleLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag attaches this binding to the root view so it can later be looked up from that
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks the binding pending; the initial all-ones value below
                // does the same before this first call.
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
        // Only BR.ordersViewModel is accepted; any other id leaves the binding unchanged and
        // returns false so the caller knows it was not handled.
        if (BR.ordersViewModel == variableId) {
            this.viewModel = (com.module.user.order.OrdersVM) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No layout expressions are bound, so executing amounts to clearing the pending flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
