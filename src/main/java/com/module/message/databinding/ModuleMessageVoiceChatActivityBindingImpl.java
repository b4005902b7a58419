package com.module.message.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.module.message.R;

/** The layout declares no variables or expressions; a rebind only clears the dirty flag. */
public class ModuleMessageVoiceChatActivityBindingImpl extends ModuleMessageVoiceChatActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0,
            new String[] {"module_message_voice_chating_layout", "module_message_voice_connecting_layout", "module_message_voice_chat_end_layout"},
            new int[] {3, 4, 9},
            new int[] {R.layout.module_message_voice_chating_layout, R.layout.module_message_voice_connecting_layout, R.layout.module_message_voice_chat_end_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.msg_voice_peer_avatar, 1);
        sViewsWithIds.put(R.id.msg_voice_peer_name, 2);
        sViewsWithIds.put(R.id.msg_call_gift_list, 5);
        sViewsWithIds.put(R.id.msg_vp_marquee, 6);
        sViewsWithIds.put(R.id.msg_gift_anim_container, 7);
        sViewsWithIds.put(R.id.msg_gift_panel_container, 8);
    }
    private final FrameLayout mboundView0;

    public ModuleMessageVoiceChatActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ModuleMessageVoiceChatActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (ModuleMessageVoiceChatingLayoutBinding) bindings[3]
            , (ModuleMessageVoiceConnectingLayoutBinding) bindings[4]
            , (RecyclerView) bindings[5]
            , (ViewPager2) bindings[6]
            , (FrameLayout) bindings[7]
            , (FrameLayout) bindings[8]
            , (ModuleMessageVoiceChatEndLayoutBinding) bindings[9]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.chatingLayout);
        setContainedBinding(this.connectingLayout);
        setContainedBinding(this.endLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        chatingLayout.invalidateAll();
        connectingLayout.invalidateAll();
        endLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (chatingLayout.hasPendingBindings()) {
            return true;
        }
        if (connectingLayout.hasPendingBindings()) {
            return true;
        }
        if (endLayout.hasPendingBindings()) {
            return true;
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
        executeBindingsOn(chatingLayout);
        executeBindingsOn(connectingLayout);
        executeBindingsOn(endLayout);
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
