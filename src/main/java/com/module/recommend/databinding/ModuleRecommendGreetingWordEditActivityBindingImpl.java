/*
 * Builds the greeting word edit screen binding from an eight-slot array. Slot 0 is the root
 * FrameLayout, kept as mboundView0, and slots 1 to 7 come from the ids below. Only the
 * greetingWordEditViewModel variable is accepted. Since no view reads it, executeBindings only
 * clears the dirty flags that invalidateAll set.
 */
package com.module.recommend.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.recommend.BindingVariables;
import com.module.recommend.ResourceIds;

public class ModuleRecommendGreetingWordEditActivityBindingImpl extends ModuleRecommendGreetingWordEditActivityBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewIds;
    static {
        sIncludes = null;
        sViewIds = new SparseIntArray();
        // header_layout in slot 1 becomes rootLayout in the superclass, and action_frame in slot 4
        // becomes contentFrame.
        sViewIds.put(ResourceIds.IdResources.header_layout, 1);
        sViewIds.put(ResourceIds.IdResources.back_image, 2);
        sViewIds.put(ResourceIds.IdResources.header_title_text, 3);
        sViewIds.put(ResourceIds.IdResources.action_frame, 4);
        sViewIds.put(ResourceIds.IdResources.action_text, 5);
        sViewIds.put(ResourceIds.IdResources.edit_recycler_view, 6);
        sViewIds.put(ResourceIds.IdResources.cancel_text, 7);
    }
    // views
    private final android.widget.FrameLayout mboundView0;
    /**
     * Every bit set at first, so hasPendingBindings is true before any rebind has run.
     */
    private long mDirtyFlags = -1L;

    public ModuleRecommendGreetingWordEditActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewIds));
    }
    private ModuleRecommendGreetingWordEditActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // cancel_text sits in slot 7 but is passed second, as cancelText. action_text in slot 5
        // becomes titleText, and header_title_text in slot 3 becomes textView8.
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        // Other ids return false. A non-null value that is not a GreetingWordEditVM fails the
        // cast, while null passes the cast and is stored.
        if (BindingVariables.greetingWordEditViewModel == variableId) {
            this.mViewModel = (com.module.recommend.greeting.GreetingWordEditVM) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
