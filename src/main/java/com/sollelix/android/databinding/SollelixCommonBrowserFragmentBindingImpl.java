/*
 * Concrete binding for the browser fragment layout. A static table maps each view id to a slot in
 * a 13-entry array, and mapBindings fills that array from the inflated root. The private
 * constructor casts each slot to the type the base class expects, then schedules one rebind. The
 * layout has no variables or observed fields, so the rebind only clears a dirty flag and never
 * touches the views.
 */
package com.sollelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollelix.android.AppResources;

public class SollelixCommonBrowserFragmentBindingImpl extends SollelixCommonBrowserFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 12 come from this table and slot 0 is the root RelativeLayout. Changing an
        // index here needs the matching cast in the constructor changed too.
        sViewsWithIds.put(AppResources.Id.wv_webview, 1);
        sViewsWithIds.put(AppResources.Id.container_loading, 2);
        sViewsWithIds.put(AppResources.Id.divider, 3);
        sViewsWithIds.put(AppResources.Id.container_error, 4);
        sViewsWithIds.put(AppResources.Id.ly_title, 5);
        sViewsWithIds.put(AppResources.Id.back_icon, 6);
        sViewsWithIds.put(AppResources.Id.progress_bar, 7);
        sViewsWithIds.put(AppResources.Id.title_text, 8);
        sViewsWithIds.put(AppResources.Id.reload_icon, 9);
        sViewsWithIds.put(AppResources.Id.share_icon, 10);
        sViewsWithIds.put(AppResources.Id.gradient_bottom_view, 11);
        sViewsWithIds.put(AppResources.Id.html_load_progress, 12);
    }

    public SollelixCommonBrowserFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 is one root slot plus the twelve id-mapped views in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SollelixCommonBrowserFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not the slot order. For
        // example, backIcon is slot 6 and rootLayout is slot 0.
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[11]
            , (android.widget.ProgressBar) bindings[7]
            , (com.sollelix.android.common.webview.jsbridge.WVJBWebView) bindings[1]
            );
        // The binding's layout tag is removed from the root before setRootTag stores the binding
        // on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the one dirty bit so that hasPendingBindings stays true until the next
                // executeBindings.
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
        // No variables exist in this layout, so every id is reported as set and the value is
        // ignored.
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
            // There are no expressions to evaluate, so executing bindings just marks the binding
            // clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
