/*
 * Builds the concrete binding for the profile header. The static id map tells mapBindings which
 * array slot each view lands in, and the private constructor casts those slots into the parent's
 * fields. The binding then tags its root and marks itself dirty. The dirty flag is its only state:
 * invalidateAll sets it and requests a rebind, executeBindings clears it without touching any
 * view, and hasPendingBindings reports whether it is set.
 */
package com.module.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.user.UserResources;

public class ModuleUserProfileActivityHeadBindingImpl extends ModuleUserProfileActivityHeadBinding {

    /**
     * Null because no included layouts are bound through this binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewIdMap;
    // view id -> index in the mapped bindings array
    static {
        // Slot 0 is reserved for the root, which mapBindings finds by its tag rather than by id.
        // Mapped ids therefore start at 1 and end at 27.
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(UserResources.ViewIds.textOne, 1);
        sViewIdMap.put(UserResources.ViewIds.textAge, 2);
        sViewIdMap.put(UserResources.ViewIds.layoutAvatar, 3);
        sViewIdMap.put(UserResources.ViewIds.textFour, 4);
        sViewIdMap.put(UserResources.ViewIds.textTwo, 5);
        sViewIdMap.put(UserResources.ViewIds.dividerTop, 6);
        sViewIdMap.put(UserResources.ViewIds.textThree, 7);
        sViewIdMap.put(UserResources.ViewIds.layoutLabels, 8);
        sViewIdMap.put(UserResources.ViewIds.layoutTags, 9);
        sViewIdMap.put(UserResources.ViewIds.layoutVoice, 10);
        sViewIdMap.put(UserResources.ViewIds.imageVoiceIcon, 11);
        sViewIdMap.put(UserResources.ViewIds.waveVoice, 12);
        sViewIdMap.put(UserResources.ViewIds.progressVoice, 13);
        sViewIdMap.put(UserResources.ViewIds.textVoiceDuration, 14);
        sViewIdMap.put(UserResources.ViewIds.recyclerSkills, 15);
        sViewIdMap.put(UserResources.ViewIds.layoutRating, 16);
        sViewIdMap.put(UserResources.ViewIds.ratingScore, 17);
        sViewIdMap.put(UserResources.ViewIds.textJob, 18);
        sViewIdMap.put(UserResources.ViewIds.layoutGift, 19);
        sViewIdMap.put(UserResources.ViewIds.viewSpacer, 20);
        sViewIdMap.put(UserResources.ViewIds.layoutIntro, 21);
        sViewIdMap.put(UserResources.ViewIds.textCity, 22);
        sViewIdMap.put(UserResources.ViewIds.textHeight, 23);
        sViewIdMap.put(UserResources.ViewIds.recyclerGifts, 24);
        sViewIdMap.put(UserResources.ViewIds.textNickname, 25);
        sViewIdMap.put(UserResources.ViewIds.recyclerPhotos, 26);
        sViewIdMap.put(UserResources.ViewIds.dividerBottom, 27);
    }

    /**
     * Starts with all bits set. The constructor's invalidateAll narrows it to bit 0, and
     * executeBindings clears it to zero.
     */
    private long mDirtyFlags = -1L;

    public ModuleUserProfileActivityHeadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 28 slots, one more than the highest mapped index, 27.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludedLayouts, sViewIdMap));
    }
    private ModuleUserProfileActivityHeadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: the textNickname id maps to 25, so bindings[25] is cast to TextView and passed
        // fourth, into textNickname. Root slot 0 becomes layoutBasic.
        super(bindingComponent, root
            , (android.widget.LinearLayout) bindings[9]
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[26]
            , (android.view.View) bindings[27]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[20]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ProgressBar) bindings[13]
            , (com.module.user.profile.view.SoundWaveView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.RatingBar) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the plain tag that marked the root for mapBindings. setRootTag then links this
        // binding to the root view.
        this.layoutBasic.setTag(null);
        setRootTag(root);
        // Starts with a pending pass, so hasPendingBindings reports true until executeBindings
        // first runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This lock matches the ones in hasPendingBindings and executeBindings, so every read and
        // write of the flag happens under the same monitor.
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

    /**
     * Ignores both the id and the value and returns true for every id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }


    /**
     * No observed fields are registered, so returning false means no field change ever marks this
     * binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the dirty flag and writes nothing to any view, so a rebind leaves the views as
     * callers set them.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
