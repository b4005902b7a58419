/*
 * Binds the condition selection screen's view tree to a typed binding object. mapBindings walks
 * the root and fills a 20-slot array. It puts the nineteen ids from sViewIds at slots 1 to 19 and
 * the root RelativeLayout at slot 0, which this class keeps as mboundView0. Everything else
 * follows one cycle: invalidateAll marks mDirtyFlags and requests a rebind, executeBindings clears
 * the flags, and hasPendingBindings reports whether they are set.
 */
package com.module.recommend.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.recommend.BindingVariables;
import com.module.recommend.ResourceIds;

public class ModuleRecommendActivityConditionSelectBindingImpl extends ModuleRecommendActivityConditionSelectBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewIds;
    static {
        // No included layouts, so mapBindings resolves only the ids listed below plus the root.
        sIncludes = null;
        sViewIds = new SparseIntArray();
        // Example: back_image goes to slot 2, which the constructor casts to ImageView and passes
        // as the first view argument.
        sViewIds.put(ResourceIds.IdResources.select_header_layout, 1);
        sViewIds.put(ResourceIds.IdResources.back_image, 2);
        sViewIds.put(ResourceIds.IdResources.header_title_text, 3);
        sViewIds.put(ResourceIds.IdResources.scroll_view, 4);
        sViewIds.put(ResourceIds.IdResources.option_label_text, 5);
        sViewIds.put(ResourceIds.IdResources.option_group, 6);
        sViewIds.put(ResourceIds.IdResources.option_first_button, 7);
        sViewIds.put(ResourceIds.IdResources.option_second_button, 8);
        sViewIds.put(ResourceIds.IdResources.range_layout, 9);
        sViewIds.put(ResourceIds.IdResources.range_label_text, 10);
        sViewIds.put(ResourceIds.IdResources.range_value_text, 11);
        sViewIds.put(ResourceIds.IdResources.range_seek_bar, 12);
        sViewIds.put(ResourceIds.IdResources.first_grid_label_text, 13);
        sViewIds.put(ResourceIds.IdResources.first_grid_view, 14);
        sViewIds.put(ResourceIds.IdResources.second_grid_label_text, 15);
        sViewIds.put(ResourceIds.IdResources.second_grid_view, 16);
        sViewIds.put(ResourceIds.IdResources.bottom_divider, 17);
        sViewIds.put(ResourceIds.IdResources.bottom_first_text, 18);
        sViewIds.put(ResourceIds.IdResources.bottom_second_text, 19);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Starts with every bit set, so a pending rebind is reported even before the constructor's
     * invalidateAll replaces the value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ModuleRecommendActivityConditionSelectBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 20 slots: slot 0 for the root plus slots 1 to 19 from sViewIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewIds));
    }
    private ModuleRecommendActivityConditionSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the superclass constructor, and each cast must match the
        // view that sits in that slot, or it throws ClassCastException.
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[17]
            , (com.module.recommend.recommend_host.view.CustomGridView) bindings[16]
            , (com.module.recommend.recommend_host.view.CustomGridView) bindings[14]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[8]
            , (com.sollelix.android.common.view.rangeseekbar.RangeSeekBar) bindings[12]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RadioGroup) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared once mapping is done, then setRootTag stores this binding on
        // the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, once every view field has been assigned.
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
        // Any other id returns false. A non-null value of another type fails the cast. The model
        // is only stored: mDirtyFlags is not touched and no rebind is requested.
        if (BindingVariables.conditionViewModel == variableId) {
            this.mViewModel = (com.module.recommend.select.viewmodel.ConditionSelectViewModel) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so no observed field can ever request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions bind views here, so a rebind only resets the flags to 0 and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
}
