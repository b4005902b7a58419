/*
 * Fills the detail screen references from an inflated tree and runs the binding lifecycle for a
 * layout that binds no data. mapBindings builds a seven-slot array from the root and the six ids
 * in viewIdMap. The private constructor casts slots 1 to 6 into the inherited fields and keeps the
 * root LinearLayout privately. It then attaches itself to the root and marks itself dirty.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.MySwipeRefreshLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.module.user.UserResources;

public class ModuleUserIncomDetailActivityBindingImpl extends ModuleUserIncomDetailActivityBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // The id named leadingIcon fills slot 1, which the constructor passes as backIcon.
        viewIdMap.put(UserResources.ViewIds.leadingIcon, 1);
        viewIdMap.put(UserResources.ViewIds.incomeEmptyText, 2);
        viewIdMap.put(UserResources.ViewIds.incomeTotalText, 3);
        viewIdMap.put(UserResources.ViewIds.refreshLayout, 4);
        viewIdMap.put(UserResources.ViewIds.incomeAmountText, 5);
        viewIdMap.put(UserResources.ViewIds.recyclerView, 6);
    }

    /**
     * Slot 0, the root view; kept so its mapping tag can be cleared in the constructor.
     */
    private final LinearLayout rootLayout;
    private long pendingFlags = -1L;

    public ModuleUserIncomDetailActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
    }

    private ModuleUserIncomDetailActivityBindingImpl(DataBindingComponent bindingComponent, View root,
                                                     Object[] bindings) {
        // Arguments follow parameter order: the list is slot 6, the refresh layout slot 4, and
        // emptyText slot 2.
        super(bindingComponent, root, (ImageView)bindings[1], (RecyclerView)bindings[6]
                , (MySwipeRefreshLayout)bindings[4], (TextView)bindings[3], (TextView)bindings[5]
                , (TextView)bindings[2]);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag; no view value is written during a pass.
        synchronized(this) {
            pendingFlags = 0;
        }
    }
}
