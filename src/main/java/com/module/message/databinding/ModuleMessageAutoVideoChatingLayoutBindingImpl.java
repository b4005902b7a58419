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
public class ModuleMessageAutoVideoChatingLayoutBindingImpl extends ModuleMessageAutoVideoChatingLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.msg_avchat_main_video, 1);
        sViewsWithIds.put(R.id.msg_avchat_second_video, 2);
        sViewsWithIds.put(R.id.msg_avchat_peer, 3);
        sViewsWithIds.put(R.id.msg_avchat_avatar, 4);
        sViewsWithIds.put(R.id.msg_avchat_name, 5);
        sViewsWithIds.put(R.id.msg_avchat_age, 6);
        sViewsWithIds.put(R.id.msg_avchat_report, 7);
        sViewsWithIds.put(R.id.msg_avchat_timer, 8);
        sViewsWithIds.put(R.id.msg_avchat_mute, 9);
        sViewsWithIds.put(R.id.msg_avchat_speaker, 10);
        sViewsWithIds.put(R.id.msg_avchat_pause, 11);
        sViewsWithIds.put(R.id.msg_avchat_hangup, 12);
    }
    private final FrameLayout mboundView0;

    public ModuleMessageAutoVideoChatingLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ModuleMessageAutoVideoChatingLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (FrameLayout) bindings[1]
            , (FrameLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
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
