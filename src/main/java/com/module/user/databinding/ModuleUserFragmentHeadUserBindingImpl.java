/*
 * Fills the user head references from an inflated tree and runs the binding lifecycle for a layout
 * that binds no data. mapBindings fills an eleven-slot array, with the root in slot 0 and the
 * viewIdMap ids in slots 1 to 10. The private constructor casts the slots into the fields,
 * attaches itself to the root and marks itself dirty. Passes after that only reset pendingFlags.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.user.UserResources;

public class ModuleUserFragmentHeadUserBindingImpl extends ModuleUserFragmentHeadUserBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot order differs from field order, so the private constructor must read each field
        // from the slot its id is given here.
        viewIdMap.put(UserResources.ViewIds.userHeaderRow, 1);
        viewIdMap.put(UserResources.ViewIds.userLevelText, 2);
        viewIdMap.put(UserResources.ViewIds.userNameText, 3);
        viewIdMap.put(UserResources.ViewIds.userGenderText, 4);
        viewIdMap.put(UserResources.ViewIds.userSideRowRight, 5);
        viewIdMap.put(UserResources.ViewIds.userBioText, 6);
        viewIdMap.put(UserResources.ViewIds.userAgeText, 7);
        viewIdMap.put(UserResources.ViewIds.userFollowCountText, 8);
        viewIdMap.put(UserResources.ViewIds.userSideRowLeft, 9);
        viewIdMap.put(UserResources.ViewIds.userRemarkText, 10);
    }

    private long pendingFlags = -1L;

    public ModuleUserFragmentHeadUserBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap));
    }

    private ModuleUserFragmentHeadUserBindingImpl(DataBindingComponent bindingComponent, View root,
                                                  Object[] bindings) {
        // For example, nameText comes from slot 3 and levelText from slot 2, the reverse of their
        // parameter order, and actionRow is the root in slot 0.
        super(bindingComponent, root, (LinearLayout)bindings[1], (TextView)bindings[3]
                , (TextView)bindings[2], (TextView)bindings[4], (TextView)bindings[7]
                , (TextView)bindings[6], (TextView)bindings[8], (LinearLayout)bindings[0]
                , (TextView)bindings[10], (LinearLayout)bindings[9], (LinearLayout)bindings[5]);
        // Clears the root's mapping tag; setRootTag then records this binding on it.
        this.actionRow.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // Returns true for any id and keeps nothing, so no variable changes these views.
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
