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
public class ModuleMessageAutoVideoConnectingLayoutBindingImpl extends ModuleMessageAutoVideoConnectingLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.msg_avc_outgoing, 1);
        sViewsWithIds.put(R.id.msg_avc_callee_avatar, 2);
        sViewsWithIds.put(R.id.msg_avc_callee_name, 3);
        sViewsWithIds.put(R.id.msg_avc_callee_age, 4);
        sViewsWithIds.put(R.id.msg_avc_close, 5);
        sViewsWithIds.put(R.id.msg_avc_incoming, 6);
        sViewsWithIds.put(R.id.msg_avc_caller_avatar, 7);
        sViewsWithIds.put(R.id.msg_avc_caller_name, 8);
        sViewsWithIds.put(R.id.msg_avc_caller_age, 9);
        sViewsWithIds.put(R.id.msg_avc_buttons, 10);
        sViewsWithIds.put(R.id.msg_avc_refuse, 11);
        sViewsWithIds.put(R.id.msg_avc_accept, 12);
    }
    private final FrameLayout mboundView0;

    public ModuleMessageAutoVideoConnectingLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ModuleMessageAutoVideoConnectingLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[6]
            , (ImageView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (LinearLayout) bindings[10]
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
