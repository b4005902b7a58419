package com.module.message.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.module.message.R;

/** The layout declares no variables or expressions; a rebind only clears the dirty flag. */
public class ModuleMessageVideoChatingLayoutBindingImpl extends ModuleMessageVideoChatingLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.msg_vchat_big_video, 1);
        sViewsWithIds.put(R.id.msg_vchat_small_video, 2);
        sViewsWithIds.put(R.id.msg_vchat_peer, 3);
        sViewsWithIds.put(R.id.msg_vchat_avatar, 4);
        sViewsWithIds.put(R.id.msg_vchat_name, 5);
        sViewsWithIds.put(R.id.msg_vchat_age, 6);
        sViewsWithIds.put(R.id.msg_vchat_report, 7);
        sViewsWithIds.put(R.id.msg_vchat_duration, 8);
        sViewsWithIds.put(R.id.msg_vchat_hint, 9);
        sViewsWithIds.put(R.id.msg_vchat_mute, 10);
        sViewsWithIds.put(R.id.msg_vchat_speaker, 11);
        sViewsWithIds.put(R.id.msg_vchat_switch, 12);
        sViewsWithIds.put(R.id.msg_vchat_gift, 13);
        sViewsWithIds.put(R.id.msg_vchat_hangup, 14);
    }
    private final FrameLayout mboundView0;

    public ModuleMessageVideoChatingLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ModuleMessageVideoChatingLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (FrameLayout) bindings[1]
            , (FrameLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (ImageView) bindings[10]
            , (ImageView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);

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
    public boolean setVariable(int variableId, Object variable)  {
        return true;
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
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
