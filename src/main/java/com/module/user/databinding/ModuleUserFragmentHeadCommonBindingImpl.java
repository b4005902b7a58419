/*
 * Fills the head view references from an inflated view tree and runs the binding lifecycle for a
 * layout that binds no data. The public constructor has mapBindings collect the views into a
 * seven-slot array, putting each id listed in viewIdMap at its fixed slot. The private constructor
 * casts the slots into the fields, registers itself on the root and marks itself dirty. Every
 * later pass only clears pendingFlags.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.user.UserResources;

public class ModuleUserFragmentHeadCommonBindingImpl extends ModuleUserFragmentHeadCommonBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(UserResources.ViewIds.commonIconContainer, 1);
        viewIdMap.put(UserResources.ViewIds.commonRightIcon, 2);
        viewIdMap.put(UserResources.ViewIds.commonTitleText, 3);
        viewIdMap.put(UserResources.ViewIds.commonSubtitleText, 4);
        viewIdMap.put(UserResources.ViewIds.commonCountText, 5);
        viewIdMap.put(UserResources.ViewIds.commonLeftIcon, 6);
    }

    /**
     * All bits stay set until invalidateAll in the constructor replaces the value with 0x1, so the
     * binding reads as pending from the start.
     */
    private long pendingFlags = -1L;

    public ModuleUserFragmentHeadCommonBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
    }

    private ModuleUserFragmentHeadCommonBindingImpl(DataBindingComponent bindingComponent, View root,
                                                    Object[] bindings) {
        // Slots are read by the numbers in viewIdMap, not by argument order. For example, the left
        // icon's id maps to 6, so leftIcon is bindings[6], while infoRow is the root held in
        // bindings[0], which no id maps to.
        super(bindingComponent, root, (ImageView)bindings[6], (ImageView)bindings[2]
                , (FrameLayout)bindings[1], (LinearLayout)bindings[0], (TextView)bindings[3]
                , (TextView)bindings[4], (TextView)bindings[5]);
        // Clears the tag the root carried for mapping; setRootTag then stores this binding on the
        // root view so it can be found from that view.
        this.infoRow.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards pendingFlags against an invalidateAll and an executeBindings running at
        // the same time.
        synchronized(this) {
            pendingFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (pendingFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Stores nothing and returns true for any id or value, so setting a variable never changes
        // a view.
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
            pendingFlags = 0;
        }
    }
}
