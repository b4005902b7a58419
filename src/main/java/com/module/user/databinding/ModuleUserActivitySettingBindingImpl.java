/*
 * Binds the settings layout. Three row ids map to slots 1–3, the root LinearLayout stays in slot
 * 0, and the private constructor passes the rows to the parent. setVariable stores only the
 * settingViewModel variable. executeBindings has no expressions to apply and only clears
 * mDirtyFlags, which invalidateAll sets and hasPendingBindings reads.
 */
package com.module.user.databinding;

import android.view.View;

import com.module.user.BR;
import com.module.user.UserResources;

public class ModuleUserActivitySettingBindingImpl extends ModuleUserActivitySettingBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot order differs from the field names: thirdRowLayout is slot 2 and secondRowLayout is
        // slot 3, and the constructor passes slot 3 second and slot 2 third so each field still
        // gets its own row.
        sViewsWithIds.put(UserResources.ViewIds.firstRowLayout, 1);
        sViewsWithIds.put(UserResources.ViewIds.thirdRowLayout, 2);
        sViewsWithIds.put(UserResources.ViewIds.secondRowLayout, 3);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public ModuleUserActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root plus the three rows.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ModuleUserActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view for later lookup.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the binding pending so requestRebind schedules a pass; executeBindings
                // then resets the value to zero.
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
        if (BR.settingViewModel == variableId) {
            // A value of another type throws ClassCastException here; any other id returns false
            // and leaves the field untouched.
            this.mViewModel = (com.module.user.setting.SettingViewModel) variable;
        }
        else {
            variableSet = false;
        }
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
