/*
 * Builds the greeting template screen binding. mapBindings walks the root and fills ten slots:
 * nine from the ids below, and the root RelativeLayout in slot 0, kept private as mboundView0. The
 * constructor casts each slot into its superclass field, and the empty rebind cycle only tracks
 * whether a rebind is due.
 */
package com.module.recommend.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.recommend.ResourceIds;

public class ModuleRecommendGreetingTempActivityBindingImpl extends ModuleRecommendGreetingTempActivityBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewIds;
    static {
        sIncludes = null;
        sViewIds = new SparseIntArray();
        // top_title_layout in slot 1 must hold a TopTitleLayout, since the constructor casts it to
        // that type; any other view type there throws ClassCastException.
        sViewIds.put(ResourceIds.IdResources.top_title_layout, 1);
        sViewIds.put(ResourceIds.IdResources.intro_text, 2);
        sViewIds.put(ResourceIds.IdResources.recycler_view, 3);
        sViewIds.put(ResourceIds.IdResources.list_footer_text, 4);
        sViewIds.put(ResourceIds.IdResources.divider_view, 5);
        sViewIds.put(ResourceIds.IdResources.body_layout, 6);
        sViewIds.put(ResourceIds.IdResources.content_frame, 7);
        sViewIds.put(ResourceIds.IdResources.frame_image, 8);
        sViewIds.put(ResourceIds.IdResources.frame_text, 9);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ModuleRecommendGreetingTempActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots: the root plus indices 1 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewIds));
    }
    private ModuleRecommendGreetingTempActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 9 (frame_text) goes to the parameter named secondText and slot 2 (intro_text) to
        // firstText. The superclass crosses them back, so frame_text ends up in the firstText
        // field.
        super(bindingComponent, root
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.sollelix.android.common.view.TopTitleLayout) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets 0x1 and requests the first rebind once every view has been assigned.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Accepts every id without storing anything.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A rebind only clears the flags, so hasPendingBindings turns false.
            mDirtyFlags = 0;
        }
    }
}
