/*
 * Concrete binding for the recent visitor item. The static map gives each of seven ids an index
 * from 1 to 7, and mapBindings fills an eight-slot array with the root at 0. The constructor casts
 * the slots into the parent's fields and a private RelativeLayout root. It then clears the root's
 * tag, registers itself and marks itself dirty. executeBindings clears that flag without writing
 * to any view.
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

public class ModuleUserRecentVisitorItemBindingImpl extends ModuleUserRecentVisitorItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewIdMap;
    // view id -> index in the mapped bindings array
    static {
        // Indices follow this list, not the field order. For example, imageBadge maps to 7 and is
        // passed second to the parent constructor.
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(UserResources.ViewIds.imageAvatar, 1);
        sViewIdMap.put(UserResources.ViewIds.textName, 2);
        sViewIdMap.put(UserResources.ViewIds.textTime, 3);
        sViewIdMap.put(UserResources.ViewIds.textCount, 4);
        sViewIdMap.put(UserResources.ViewIds.textDesc, 5);
        sViewIdMap.put(UserResources.ViewIds.imageVip, 6);
        sViewIdMap.put(UserResources.ViewIds.imageBadge, 7);
    }
    @NonNull
    private final RelativeLayout layoutRoot;

    private long mDirtyFlags = -1L;

    public ModuleUserRecentVisitorItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root plus seven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludedLayouts, sViewIdMap));
    }
    private ModuleUserRecentVisitorItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[1] is the avatar, bindings[7] the badge and bindings[6] the VIP image.
        // bindings[2], [5] and [3] are the name, description and time texts, and bindings[4] is
        // the count.
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // The root RelativeLayout is reachable only through this private field.
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so a first binding pass is pending right
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
