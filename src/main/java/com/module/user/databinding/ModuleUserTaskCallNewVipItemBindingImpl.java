/*
 * Concrete binding for the VIP item row. Six ids map to indices 1 to 6, and mapBindings returns
 * seven slots with the root RelativeLayout at 0. The constructor casts the slots into the parent's
 * fields and keeps the root privately. It then clears the root's tag, registers the binding and
 * schedules a first pass; executeBindings only clears the dirty flag.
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

public class ModuleUserTaskCallNewVipItemBindingImpl extends ModuleUserTaskCallNewVipItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewIdMap;
    // view id -> index in the mapped bindings array
    static {
        // Several ids have different names from the fields they fill. imageAvatar reaches
        // imageIcon through slot 1, textName reaches textTitle through slot 2, and textCount
        // reaches textPrice through slot 3.
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(UserResources.ViewIds.imageAvatar, 1);
        sViewIdMap.put(UserResources.ViewIds.textName, 2);
        sViewIdMap.put(UserResources.ViewIds.textCount, 3);
        sViewIdMap.put(UserResources.ViewIds.textSubtitle, 4);
        sViewIdMap.put(UserResources.ViewIds.imageVip, 5);
        sViewIdMap.put(UserResources.ViewIds.imageBadge, 6);
    }
    @NonNull
    private final RelativeLayout layoutRoot;

    private long mDirtyFlags = -1L;

    public ModuleUserTaskCallNewVipItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus six mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludedLayouts, sViewIdMap));
    }
    private ModuleUserTaskCallNewVipItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[6] and bindings[5] fill imageBadge and imageVip. bindings[4] fills
        // textSubtitle, the last argument.
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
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


    /**
     * Returns false, since no observed fields were registered and so no change marks the binding
     * dirty.
     */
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
