/*
 * Maps the greeting item layout into its binding. mapBindings fills four slots: three from the ids
 * below, and the root FrameLayout in slot 0, which also serves as the frameLayout field. With no
 * variables and no expressions, the rebind cycle only sets and clears mDirtyFlags.
 */
package com.module.recommend.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.recommend.ResourceIds;

public class ModuleRecommendGreetingDelegateLayoutBindingImpl extends ModuleRecommendGreetingDelegateLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewIds;
    static {
        sIncludes = null;
        sViewIds = new SparseIntArray();
        sViewIds.put(ResourceIds.IdResources.label_text, 1);
        sViewIds.put(ResourceIds.IdResources.first_text, 2);
        sViewIds.put(ResourceIds.IdResources.icon_image, 3);
    }
    private long mDirtyFlags = -1L;

    public ModuleRecommendGreetingDelegateLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots cover the root plus indices 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewIds));
    }
    private ModuleRecommendGreetingDelegateLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // The tag is cleared through the superclass field, because the root has no separate
        // mboundView0 here.
        this.frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 here rather than 0x2; any nonzero value is enough for hasPendingBindings to
                // return true.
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
        // No variables exist, yet every id is reported as set and the value is discarded.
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
