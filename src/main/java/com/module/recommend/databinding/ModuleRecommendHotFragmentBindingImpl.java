/*
 * Creates the hot fragment binding. mapBindings fills five slots: the root RelativeLayout in slot
 * 0 and four ids in slots 1 to 4. The constructor casts these slots into the superclass fields.
 * setVariable stores a HotViewModel only for hotViewModel, and a rebind only clears mDirtyFlags.
 */
package com.module.recommend.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.recommend.BindingVariables;
import com.module.recommend.ResourceIds;

public class ModuleRecommendHotFragmentBindingImpl extends ModuleRecommendHotFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewIds;
    static {
        sIncludes = null;
        sViewIds = new SparseIntArray();
        // Slot 1 becomes rootLayout, slot 2 refreshLayout, slot 3 coordinatorLayout and slot 4
        // recyclerView.
        sViewIds.put(ResourceIds.IdResources.header_layout, 1);
        sViewIds.put(ResourceIds.IdResources.refresh_layout, 2);
        sViewIds.put(ResourceIds.IdResources.coordinator_layout, 3);
        sViewIds.put(ResourceIds.IdResources.recycler_view, 4);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Starts with all bits set, so a rebind is pending until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public ModuleRecommendHotFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewIds));
    }
    private ModuleRecommendHotFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is passed before slot 2 because the superclass takes the coordinator first; each
        // cast must match the view type in that slot.
        super(bindingComponent, root
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.core.widget.SwipeRefreshLayoutCompat) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any call marks the binding dirty and requests a rebind, which later resets the
                // value to 0.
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
        // Only hotViewModel is handled; other ids return false and leave mViewModel unchanged.
        if (BindingVariables.hotViewModel == variableId) {
            this.mViewModel = (com.module.recommend.hot.HotViewModel) variable;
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
            mDirtyFlags = 0;
        }
    }
}
