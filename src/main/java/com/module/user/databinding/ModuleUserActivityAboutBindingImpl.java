/*
 * Builds the about-screen binding from an inflated view tree and tracks whether a rebind is
 * pending. The public constructor has mapBindings collect the root and the eight id-listed views
 * into a nine-slot array. The private constructor then casts each slot into its matching field. A
 * dirty flag, guarded by the object's monitor, is set by invalidateAll and cleared by
 * executeBindings, which updates no views. So hasPendingBindings is true only between those two
 * calls.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.user.BR;
import com.module.user.R;
import com.module.user.about.AboutViewModel;

public class ModuleUserActivityAboutBindingImpl extends ModuleUserActivityAboutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its array slot, leaving slot 0 for the root; for example
        // R.id.divider lands in bindings[1] and becomes the divider field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.version_layout, 3);
        sViewsWithIds.put(R.id.logo_image, 4);
        sViewsWithIds.put(R.id.version_text, 5);
        sViewsWithIds.put(R.id.copyright_text, 6);
        sViewsWithIds.put(R.id.app_name_text, 7);
        sViewsWithIds.put(R.id.action_button, 8);
    }
    private final android.widget.RelativeLayout mboundView0;

    public ModuleUserActivityAboutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ModuleUserActivityAboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the slot numbers above, not the field order: nameText comes from
        // slot 7 (the app_name_text id) and actionButton from slot 8.
        super(bindingComponent, root
            , (android.widget.Button) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (com.module.user.debug.LongPressFrameLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that hasPendingBindings reports true until the first
        // executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.aboutViewModel == variableId) {
            this.viewModel = (AboutViewModel) variable;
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
