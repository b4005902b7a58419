/*
 * Concrete binding for the private photo fragment. mapBindings fills three slots: the root at 0,
 * refreshLayout at 1 and the list at 2. The constructor casts these into the parent's fields and
 * into a private root field. After tagging the root, the binding marks itself dirty, and
 * executeBindings only clears that flag.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.user.UserResources;

public class ModuleUserProfilePrivatePhotoFragmentBindingImpl extends ModuleUserProfilePrivatePhotoFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewIdMap;
    // view id -> index in the mapped bindings array
    static {
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(UserResources.ViewIds.refreshLayout, 1);
        // The list is found by the id named recyclerList and lands in recyclerPhotos through slot
        // 2.
        sViewIdMap.put(UserResources.ViewIds.recyclerList, 2);
    }
    /**
     * The root is held here rather than in the parent, so only this class can reach the root
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout layoutRoot;

    private long mDirtyFlags = -1L;

    public ModuleUserProfilePrivatePhotoFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludedLayouts, sViewIdMap));
    }
    private ModuleUserProfilePrivatePhotoFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.core.widget.MySwipeRefreshLayout) bindings[1]
            );
        // mapBindings puts the root in slot 0. This cast fails if the layout's root is not a
        // LinearLayout.
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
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


    /**
     * Nothing is observed, so no field change schedules a rebind.
     */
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
