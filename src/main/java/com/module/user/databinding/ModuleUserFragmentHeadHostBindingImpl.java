/*
 * Fills the host head references from an inflated tree and runs the binding lifecycle for a layout
 * that binds no data. mapBindings builds an eleven-slot array from viewIdMap. The private
 * constructor casts slots 1 to 10 into the inherited fields and keeps slot 0, the root
 * LinearLayout, in its own private field. Later passes only clear pendingFlags.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.user.UserResources;

public class ModuleUserFragmentHeadHostBindingImpl extends ModuleUserFragmentHeadHostBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(UserResources.ViewIds.hostMenuFirst, 1);
        viewIdMap.put(UserResources.ViewIds.hostStatText, 2);
        viewIdMap.put(UserResources.ViewIds.hostTagText, 3);
        viewIdMap.put(UserResources.ViewIds.hostMenuSecond, 4);
        viewIdMap.put(UserResources.ViewIds.hostAvatar, 5);
        viewIdMap.put(UserResources.ViewIds.hostNameText, 6);
        viewIdMap.put(UserResources.ViewIds.hostLevelText, 7);
        viewIdMap.put(UserResources.ViewIds.hostMenuThird, 8);
        viewIdMap.put(UserResources.ViewIds.hostBadgeIcon, 9);
        viewIdMap.put(UserResources.ViewIds.hostFollowText, 10);
    }

    /**
     * Root of the layout, taken from slot 0; it has no public field and is kept so its mapping tag
     * can be cleared.
     */
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set and is narrowed to 0x1 by the constructor's invalidateAll.
     */
    private long pendingFlags = -1L;

    public ModuleUserFragmentHeadHostBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap));
    }

    private ModuleUserFragmentHeadHostBindingImpl(DataBindingComponent bindingComponent, View root,
                                                  Object[] bindings) {
        // Arguments follow the parameter order, not slot order. For example, avatar is slot 5 and
        // followText is slot 10, matching the ids in viewIdMap.
        super(bindingComponent, root, (ImageView)bindings[5], (TextView)bindings[6]
                , (TextView)bindings[7], (ImageView)bindings[9], (TextView)bindings[10]
                , (LinearLayout)bindings[1], (LinearLayout)bindings[4], (LinearLayout)bindings[8]
                , (TextView)bindings[2], (TextView)bindings[3]);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root so it can be found from the view later.
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The flag is set under the lock before scheduling, so hasPendingBindings reports true
            // from this call until executeBindings clears it.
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
        synchronized(this) {
            pendingFlags = 0;
        }
    }
}
