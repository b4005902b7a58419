/*
 * Binds the registration layout. Thirteen view ids map to slots 1–13 of a fourteen-slot array, the
 * root LinearLayout occupies slot 0, and the private constructor passes the slots to the parent in
 * the parent's parameter order rather than in slot order. Only the registerViewModel variable is
 * accepted, and storing it does not request a rebind by itself. executeBindings only clears the
 * dirty flag because no expressions are bound. The final invalidateAll in the constructor leaves
 * the binding pending until the framework runs executeBindings.
 */
package com.module.user.databinding;

import android.view.View;

import com.module.user.BR;
import com.module.user.UserResources;

public class ModuleUserActivityRegisterBindingImpl extends ModuleUserActivityRegisterBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here must match the casts below; for instance registerSubmitText goes to
        // slot 5, which is cast to TextView and passed as the parent's tenth argument, submitText.
        sViewsWithIds.put(UserResources.ViewIds.backImage, 1);
        sViewsWithIds.put(UserResources.ViewIds.protocolText, 2);
        sViewsWithIds.put(UserResources.ViewIds.clearImage, 3);
        sViewsWithIds.put(UserResources.ViewIds.avatarImage, 4);
        sViewsWithIds.put(UserResources.ViewIds.registerSubmitText, 5);
        sViewsWithIds.put(UserResources.ViewIds.closeImage, 6);
        sViewsWithIds.put(UserResources.ViewIds.codeRow, 7);
        sViewsWithIds.put(UserResources.ViewIds.tipText, 8);
        sViewsWithIds.put(UserResources.ViewIds.agreementText, 9);
        sViewsWithIds.put(UserResources.ViewIds.phoneRow, 10);
        sViewsWithIds.put(UserResources.ViewIds.sendCodeText, 11);
        sViewsWithIds.put(UserResources.ViewIds.loginHintText, 12);
        sViewsWithIds.put(UserResources.ViewIds.registerTitleText, 13);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public ModuleUserActivityRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 14 equals the root slot plus the thirteen ids; mapBindings fills the array by walking
        // the inflated root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ModuleUserActivityRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument is slot 12, loginHintText, and the last is slot 13, titleText; each
        // cast must match the view type in the layout or construction fails.
        super(bindingComponent, root
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag registers this binding on the root view so it can be found from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value reads as pending in hasPendingBindings until executeBindings
                // resets it.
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
        if (BR.registerViewModel == variableId) {
            // For any id other than BR.registerViewModel the field is left unchanged and false is
            // returned; a value of the wrong type fails the cast with a ClassCastException.
            this.mViewModel = (com.module.user.register.viewmodel.RegisterViewModel) variable;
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
            // Nothing else is applied, since no bound expression reads mViewModel here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
