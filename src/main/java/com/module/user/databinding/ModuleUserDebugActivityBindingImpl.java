/*
 * Binds the debug layout. Ten view ids map to slots 1–10 of an eleven-slot array, the root
 * RelativeLayout is kept from slot 0, and the private constructor hands the others to the parent
 * in the parent's parameter order. With no layout variables and no bound expressions, the work
 * reduces to three steps: invalidateAll sets mDirtyFlags, hasPendingBindings reports it, and
 * executeBindings clears it.
 */
package com.module.user.databinding;

import android.view.View;

import com.module.user.UserResources;

public class ModuleUserDebugActivityBindingImpl extends ModuleUserDebugActivityBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // For example envSpinner maps to slot 9, which is cast to Spinner and passed as the
        // parent's second argument.
        sViewsWithIds.put(UserResources.ViewIds.infoText, 1);
        sViewsWithIds.put(UserResources.ViewIds.clearButton, 2);
        sViewsWithIds.put(UserResources.ViewIds.applyButton, 3);
        sViewsWithIds.put(UserResources.ViewIds.resetButton, 4);
        sViewsWithIds.put(UserResources.ViewIds.tokenEdit, 5);
        sViewsWithIds.put(UserResources.ViewIds.portEdit, 6);
        sViewsWithIds.put(UserResources.ViewIds.hostEdit, 7);
        sViewsWithIds.put(UserResources.ViewIds.saveButton, 8);
        sViewsWithIds.put(UserResources.ViewIds.envSpinner, 9);
        sViewsWithIds.put(UserResources.ViewIds.debugCheckBox, 10);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;

    public ModuleUserDebugActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 is the root slot plus the ten ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ModuleUserDebugActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match each view's real type in the layout; a mismatch throws during
        // construction.
        super(bindingComponent, root
            , (android.widget.EditText) bindings[7]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[4]
            , (android.widget.CheckBox) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is 0x1, as in the other binding without variables; hasPendingBindings
                // only checks for nonzero.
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
            // Nothing is bound from data, so only the flag is reset.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
