/*
 * Builds the edit-profile binding from an inflated view tree whose root is a NestedScrollView. The
 * public constructor has mapBindings gather the root plus twenty-eight id-listed views into a
 * twenty-nine-slot array. The private constructor casts each slot to its declared type and passes
 * them on. The dirty flag is set by invalidateAll and zeroed by executeBindings under the object's
 * monitor. Since no expressions are bound, that flag is the only binding state hasPendingBindings
 * reads.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.user.R;

public class ModuleUserActivityEditProfileBindingImpl extends ModuleUserActivityEditProfileBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets a fixed slot from 1 to 28. Adding a view means a new id here, a larger
        // count in the mapBindings call and a matching cast in the private constructor.
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.voice_container, 2);
        sViewsWithIds.put(R.id.voice_icon, 3);
        sViewsWithIds.put(R.id.footer_text, 4);
        sViewsWithIds.put(R.id.signature_text, 5);
        sViewsWithIds.put(R.id.count_text, 6);
        sViewsWithIds.put(R.id.birthday_text, 7);
        sViewsWithIds.put(R.id.nickname_layout, 8);
        sViewsWithIds.put(R.id.id_text, 9);
        sViewsWithIds.put(R.id.avatar_layout, 10);
        sViewsWithIds.put(R.id.location_text, 11);
        sViewsWithIds.put(R.id.tip_text, 12);
        sViewsWithIds.put(R.id.gender_divider, 13);
        sViewsWithIds.put(R.id.label_layout, 14);
        sViewsWithIds.put(R.id.subtitle_text, 15);
        sViewsWithIds.put(R.id.intro_layout, 16);
        sViewsWithIds.put(R.id.flex_tags, 17);
        sViewsWithIds.put(R.id.hint_text, 18);
        sViewsWithIds.put(R.id.avatar_image, 19);
        sViewsWithIds.put(R.id.tag_divider, 20);
        sViewsWithIds.put(R.id.content_layout, 21);
        sViewsWithIds.put(R.id.name_text, 22);
        sViewsWithIds.put(R.id.sound_layout, 23);
        sViewsWithIds.put(R.id.play_icon, 24);
        sViewsWithIds.put(R.id.sound_wave, 25);
        sViewsWithIds.put(R.id.upload_progress, 26);
        sViewsWithIds.put(R.id.gender_text, 27);
        sViewsWithIds.put(R.id.top_divider, 28);
    }
    private final androidx.core.widget.NestedScrollView rootView;

    public ModuleUserActivityEditProfileBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 29 is the slot count: the root at 0 plus the highest id slot, 28. It must stay at least
        // one more than the highest slot in the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ModuleUserActivityEditProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the superclass constructor, so slots are read out of order:
        // contentLayout is slot 21, topDivider is 28 and titleLayout is 1. A wrong index only
        // fails at runtime, with a ClassCastException, when the types differ.
        super(bindingComponent, root
            , (android.widget.LinearLayout) bindings[21]
            , (android.view.View) bindings[28]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ProgressBar) bindings[26]
            , (com.module.user.profile.view.SoundWaveView) bindings[25]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (com.google.android.flexbox.FlexboxLayout) bindings[17]
            , (android.view.View) bindings[20]
            , (com.sollelix.android.common.view.TopTitleLayout) bindings[1]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[4]
            );
        // The root view is slot 0. Its tag is cleared here, and then setRootTag attaches this
        // binding to the root view.
        this.rootView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // Sets the flag and requests a rebind, so hasPendingBindings is true until the scheduled
        // executeBindings runs.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No views are updated here; the method only zeroes the flag that hasPendingBindings
        // reads.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
