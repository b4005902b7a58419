/*
 * Concrete binding for the coin top-up fragment. The refreshLayout and recyclerCoins ids map to
 * slots 1 and 2, the root fills slot 0, and the constructor passes all three in that order to the
 * parent. After clearing the root's tag and registering itself, it marks itself dirty.
 * executeBindings only resets that flag.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.user.UserResources;

public class ModuleUserTopupCoinFragmentBindingImpl extends ModuleUserTopupCoinFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewIdMap;
    // view id -> index in the mapped bindings array
    static {
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(UserResources.ViewIds.refreshLayout, 1);
        sViewIdMap.put(UserResources.ViewIds.recyclerCoins, 2);
    }

    private long mDirtyFlags = -1L;

    public ModuleUserTopupCoinFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, indices 0 to 2, which is the highest mapped index plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludedLayouts, sViewIdMap));
    }
    private ModuleUserTopupCoinFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.core.widget.MySwipeRefreshLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // layoutRoot is the parent's field, already set by super, so the tag is cleared on the
        // root view itself.
        this.layoutRoot.setTag(null);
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
        // Reads the flag under the same lock that executeBindings and invalidateAll use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
}
