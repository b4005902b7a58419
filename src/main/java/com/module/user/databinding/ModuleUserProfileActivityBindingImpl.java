/*
 * Fills the profile screen references from an inflated tree and nests the binding of an included
 * head layout inside this one. mapBindings builds nineteen slots: the root in slot 0, a middle
 * scroll view in slot 1, the included head binding in slot 2, and viewIdMap ids in slots 3 to 18.
 * The constructor registers the head as a contained binding. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each pass their work on to it as well, so the pair behaves
 * as one binding.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.view.NonoNickTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.module.user.UserResources;
import com.module.user.profile.view.CustomSwipeRefreshLayout;
import com.module.user.profile.view.DisInterceptNestedScrollView;

public class ModuleUserProfileActivityBindingImpl extends ModuleUserProfileActivityBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    static {
        // Sized to the 19 slots; setIncludes says the view in slot 1 holds one include of the head
        // layout, whose binding goes to slot 2.
        includedLayouts = new ViewDataBinding.IncludedLayouts(19);
        includedLayouts.setIncludes(1, new String[] {"module_user_profile_activity_head"},
                new int[] {2}, new int[] {UserResources.LayoutIds.moduleUserProfileActivityHead});
    }

    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Numbering starts at 3 because slots 0 to 2 are taken by the root, the middle scroll view
        // and the include.
        viewIdMap.put(UserResources.ViewIds.refreshLayout, 3);
        viewIdMap.put(UserResources.ViewIds.profileCoordinator, 4);
        viewIdMap.put(UserResources.ViewIds.profileAppBar, 5);
        viewIdMap.put(UserResources.ViewIds.profileScrollView, 6);
        viewIdMap.put(UserResources.ViewIds.profileShareIcon, 7);
        viewIdMap.put(UserResources.ViewIds.recyclerView, 8);
        viewIdMap.put(UserResources.ViewIds.profileFooterPanel, 9);
        // The id named leadingIcon fills slot 10, which the constructor passes as coverImage.
        viewIdMap.put(UserResources.ViewIds.leadingIcon, 10);
        viewIdMap.put(UserResources.ViewIds.profileNicknameText, 11);
        viewIdMap.put(UserResources.ViewIds.profileSettingsIcon, 12);
        viewIdMap.put(UserResources.ViewIds.profileNameText, 13);
        viewIdMap.put(UserResources.ViewIds.profileInfoBlock, 14);
        viewIdMap.put(UserResources.ViewIds.profileAvatarImage, 15);
        viewIdMap.put(UserResources.ViewIds.profileLevelIcon, 16);
        viewIdMap.put(UserResources.ViewIds.profileVipIcon, 17);
        viewIdMap.put(UserResources.ViewIds.profileBadgeIcon, 18);
    }

    /**
     * Slot 1, the view that holds the include; it has no public field.
     */
    private final DisInterceptNestedScrollView middleScroll;
    /**
     * Binding of the included head layout from slot 2; the lifecycle methods below forward to it.
     */
    private final ModuleUserProfileActivityHeadBinding headBinding;
    private long pendingFlags = -1L;

    public ModuleUserProfileActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, includedLayouts, viewIdMap));
    }

    private ModuleUserProfileActivityBindingImpl(DataBindingComponent bindingComponent, View root,
                                                 Object[] bindings) {
        super(bindingComponent, root, (AppBarLayout)bindings[5], (ImageView)bindings[10]
                , (ImageView)bindings[15], (LinearLayout)bindings[14], (ImageView)bindings[18]
                , (ImageView)bindings[17], (ImageView)bindings[16], (TextView)bindings[13]
                , (CoordinatorLayout)bindings[4], (ImageView)bindings[12], (RelativeLayout)bindings[0]
                , (ImageView)bindings[7], (RecyclerView)bindings[8], (DisInterceptNestedScrollView)bindings[6]
                , (CustomSwipeRefreshLayout)bindings[3], (NonoNickTextView)bindings[11], (RelativeLayout)bindings[9]
                );
        this.headerPanel.setTag(null);
        this.middleScroll = (DisInterceptNestedScrollView)bindings[1];
        // Unlike headerPanel, this view's tag is replaced with the string "middle" rather than
        // cleared, so it stays readable through getTag.
        this.middleScroll.setTag("middle");
        this.headBinding = (ModuleUserProfileActivityHeadBinding)bindings[2];
        // Makes this binding the head's container, so a rebind the head requests is routed through
        // this binding.
        setContainedBinding(this.headBinding);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            pendingFlags = 0x1L;
        }
        // The head is invalidated too, so the next pass also rebinds the included layout.
        headBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (pendingFlags != 0L) {
                return true;
            }
        }
        // Pending work in the head counts as pending for the whole screen.
        if (headBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included layout follows the same lifecycle.
        headBinding.setLifecycleOwner(lifecycleOwner);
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
        // Runs the head's pending pass from inside this one, after this binding's own flag is
        // cleared.
        executeBindingsOn(headBinding);
    }
}
