/*
 * Concrete binding for the recent visitors screen. Seven ids map to indices 1 to 7, and
 * mapBindings returns eight slots with the root at 0. The constructor casts these into the
 * parent's seven fields and a private root. Construction then clears the root's tag, registers the
 * binding on it and schedules a first pass. The dirty flag is the only state; executeBindings
 * clears it, and setVariable and onFieldChange change nothing.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.user.UserResources;

public class ModuleUserRecentVisitorsActivityBindingImpl extends ModuleUserRecentVisitorsActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewIdMap;
    // view id -> index in the mapped bindings array
    static {
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(UserResources.ViewIds.topTitle, 1);
        sViewIdMap.put(UserResources.ViewIds.viewDivider, 2);
        sViewIdMap.put(UserResources.ViewIds.refreshLayout, 3);
        // The list is found by the id named recyclerList and ends up in recyclerVisitors through
        // slot 4.
        sViewIdMap.put(UserResources.ViewIds.recyclerList, 4);
        sViewIdMap.put(UserResources.ViewIds.layoutContent, 5);
        sViewIdMap.put(UserResources.ViewIds.textEmpty, 6);
        sViewIdMap.put(UserResources.ViewIds.textTitle, 7);
    }
    @NonNull
    private final RelativeLayout layoutRoot;

    private long mDirtyFlags = -1L;

    public ModuleUserRecentVisitorsActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludedLayouts, sViewIdMap));
    }
    private ModuleUserRecentVisitorsActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: topTitle maps to 1, so bindings[1] is cast to TopTitleLayout and passed fourth.
        // The list in slot 4 is passed first, as recyclerVisitors.
        super(bindingComponent, root
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.core.widget.MySwipeRefreshLayout) bindings[3]
            , (com.sollelix.android.common.view.TopTitleLayout) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to recognise the root, before setRootTag records
        // this binding on it.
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

    /**
     * Returns true from construction until executeBindings sets the flag to zero, and again after
     * any invalidateAll.
     */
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
