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
public class ModuleMessageVideoChatEndLayoutBindingImpl extends ModuleMessageVideoChatEndLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.msg_end_overlay, 1);
        sViewsWithIds.put(R.id.msg_end_header, 2);
        sViewsWithIds.put(R.id.msg_end_avatar, 3);
        sViewsWithIds.put(R.id.msg_end_name, 4);
        sViewsWithIds.put(R.id.msg_end_age, 5);
        sViewsWithIds.put(R.id.msg_end_duration, 6);
        sViewsWithIds.put(R.id.msg_end_normal_user, 7);
        sViewsWithIds.put(R.id.msg_end_amount_label, 8);
        sViewsWithIds.put(R.id.msg_end_amount_icon, 9);
        sViewsWithIds.put(R.id.msg_end_amount, 10);
        sViewsWithIds.put(R.id.msg_end_bonus_layout, 11);
        sViewsWithIds.put(R.id.msg_end_bonus_label, 12);
        sViewsWithIds.put(R.id.msg_end_bonus, 13);
        sViewsWithIds.put(R.id.msg_end_balance_layout, 14);
        sViewsWithIds.put(R.id.msg_end_balance_label, 15);
        sViewsWithIds.put(R.id.msg_end_balance, 16);
        sViewsWithIds.put(R.id.msg_end_report, 17);
        sViewsWithIds.put(R.id.msg_end_chat, 18);
        sViewsWithIds.put(R.id.msg_end_close, 19);
    }
    private final FrameLayout mboundView0;

    public ModuleMessageVideoChatEndLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ModuleMessageVideoChatEndLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            , (ImageView) bindings[9]
            , (TextView) bindings[10]
            , (LinearLayout) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (LinearLayout) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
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
