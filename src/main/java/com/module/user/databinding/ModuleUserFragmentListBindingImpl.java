/*
 * Fills the list screen references from an inflated tree and runs the binding lifecycle for a
 * layout that binds no data. mapBindings collects seventeen slots, with the root in slot 0 and
 * each id in viewIdMap at its listed slot. The private constructor casts them into the inherited
 * fields, attaches itself to the root and calls invalidateAll. The only later work is clearing
 * pendingFlags in executeBindings.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.module.user.UserResources;

public class ModuleUserFragmentListBindingImpl extends ModuleUserFragmentListBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots 1 to 16 are fixed here. Changing a number requires changing the matching cast in
        // the private constructor, or a view lands in the wrong field or fails its cast.
        viewIdMap.put(UserResources.ViewIds.listColumnOne, 1);
        viewIdMap.put(UserResources.ViewIds.listIconThree, 2);
        viewIdMap.put(UserResources.ViewIds.listTitleText, 3);
        viewIdMap.put(UserResources.ViewIds.listIconFour, 4);
        viewIdMap.put(UserResources.ViewIds.listSubtitleText, 5);
        viewIdMap.put(UserResources.ViewIds.listRecyclerView, 6);
        viewIdMap.put(UserResources.ViewIds.listPanelOne, 7);
        viewIdMap.put(UserResources.ViewIds.listIconFive, 8);
        viewIdMap.put(UserResources.ViewIds.listFooterText, 9);
        viewIdMap.put(UserResources.ViewIds.listIconSix, 10);
        viewIdMap.put(UserResources.ViewIds.listRowOne, 11);
        viewIdMap.put(UserResources.ViewIds.listBannerOne, 12);
        viewIdMap.put(UserResources.ViewIds.listRowTwo, 13);
        viewIdMap.put(UserResources.ViewIds.listBannerTwo, 14);
        viewIdMap.put(UserResources.ViewIds.listPanelTwo, 15);
        viewIdMap.put(UserResources.ViewIds.listIconSeven, 16);
    }

    /**
     * Every bit is set until invalidateAll in the constructor narrows the value to 0x1.
     */
    private long pendingFlags = -1L;

    public ModuleUserFragmentListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includedLayouts, viewIdMap));
    }

    private ModuleUserFragmentListBindingImpl(DataBindingComponent bindingComponent, View root,
                                              Object[] bindings) {
        // For example, bannerOne's id maps to 12, so bannerOne is bindings[12], and columnTwo is
        // the root LinearLayout in slot 0.
        super(bindingComponent, root, (ImageView)bindings[12], (ImageView)bindings[14]
                , (ImageView)bindings[2], (ImageView)bindings[4], (ImageView)bindings[8]
                , (ImageView)bindings[10], (ImageView)bindings[16], (RelativeLayout)bindings[11]
                , (RelativeLayout)bindings[13], (LinearLayout)bindings[1], (LinearLayout)bindings[0]
                , (RelativeLayout)bindings[7], (RelativeLayout)bindings[15], (RecyclerView)bindings[6]
                , (TextView)bindings[3], (TextView)bindings[5], (TextView)bindings[9]);
        // Clears the mapping tag on the root before setRootTag stores this binding there.
        this.columnTwo.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            pendingFlags = 0x1L;
        }
        // Schedules a pass that ends in executeBindings, which resets the flag to 0.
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
        synchronized(this) {
            pendingFlags = 0;
        }
    }
}
