package com.module.message.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.module.message.R;

/** The layout declares no variables or expressions; a rebind only clears the dirty flag. */
public class ModuleMessageActivityPrivateChatBindingImpl extends ModuleMessageActivityPrivateChatBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.msg_chat_back, 1);
        sViewsWithIds.put(R.id.msg_chat_title, 2);
        sViewsWithIds.put(R.id.msg_chat_video_call, 3);
        sViewsWithIds.put(R.id.msg_chat_voice_call, 4);
        sViewsWithIds.put(R.id.msg_chat_refresh, 5);
        sViewsWithIds.put(R.id.msg_chat_list, 6);
        sViewsWithIds.put(R.id.msg_chat_free_limit, 7);
        sViewsWithIds.put(R.id.msg_chat_image, 8);
        sViewsWithIds.put(R.id.msg_chat_input, 9);
        sViewsWithIds.put(R.id.msg_chat_gift, 10);
        sViewsWithIds.put(R.id.msg_chat_send, 11);
        sViewsWithIds.put(R.id.msg_gift_anim_container, 12);
        sViewsWithIds.put(R.id.msg_gift_panel_container, 13);
    }
    private final FrameLayout mboundView0;

    public ModuleMessageActivityPrivateChatBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ModuleMessageActivityPrivateChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (SwipeRefreshLayout) bindings[5]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (EditText) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (FrameLayout) bindings[12]
            , (FrameLayout) bindings[13]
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
