/*
 * Builds the recommend fragment binding from an inflated view tree. mapBindings fills a nine-slot
 * array using the eight id-to-slot entries below, with the root RelativeLayout in slot 0. The
 * private constructor casts the slots into the superclass fields. A rebind only clears
 * mDirtyFlags, since no view reads the RecommendViewModel that setVariable stores.
 */
package com.module.recommend.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.recommend.BindingVariables;
import com.module.recommend.ResourceIds;

public class ModuleRecommendFragmentBindingImpl extends ModuleRecommendFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewIds;
    static {
        sIncludes = null;
        sViewIds = new SparseIntArray();
        // These slot numbers decide which array index the constructor reads; for example,
        // header_layout in slot 1 becomes contentLayout.
        sViewIds.put(ResourceIds.IdResources.header_layout, 1);
        sViewIds.put(ResourceIds.IdResources.header_title_text, 2);
        sViewIds.put(ResourceIds.IdResources.empty_text, 3);
        sViewIds.put(ResourceIds.IdResources.refresh_layout, 4);
        sViewIds.put(ResourceIds.IdResources.coordinator_layout, 5);
        sViewIds.put(ResourceIds.IdResources.recycler_view, 6);
        sViewIds.put(ResourceIds.IdResources.image_view, 7);
        sViewIds.put(ResourceIds.IdResources.image_text, 8);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Every bit set at first, so hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ModuleRecommendFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root at 0 plus indices 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewIds));
    }
    private ModuleRecommendFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order. image_text in slot 8 lands in
        // titleText, empty_text in slot 3 in emptyText, and header_title_text in slot 2 in
        // textView6.
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.core.widget.SwipeRefreshLayoutCompat) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after all fields are set, so the first requested rebind clears the initial -1
        // flags.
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
        // Any other id returns false. The stored model triggers no rebind, because mDirtyFlags is
        // left as it is.
        if (BindingVariables.recommendViewModel == variableId) {
            this.mViewModel = (com.module.recommend.recommend_host.viewmodel.RecommendViewModel) variable;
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
            // There are no binding expressions, so only the flag reset happens.
            mDirtyFlags = 0;
        }
    }
}
