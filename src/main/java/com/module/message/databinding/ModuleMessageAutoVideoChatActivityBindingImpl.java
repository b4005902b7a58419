package com.module.message.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.module.message.R;

/** The layout declares no variables or expressions; a rebind only clears the dirty flag. */
public class ModuleMessageAutoVideoChatActivityBindingImpl extends ModuleMessageAutoVideoChatActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"module_message_auto_video_chating_layout", "module_message_auto_video_connecting_layout"},
            new int[] {1, 2},
            new int[] {R.layout.module_message_auto_video_chating_layout, R.layout.module_message_auto_video_connecting_layout});
        sViewsWithIds = new SparseIntArray();

    }
    private final FrameLayout mboundView0;

    public ModuleMessageAutoVideoChatActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ModuleMessageAutoVideoChatActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (ModuleMessageAutoVideoChatingLayoutBinding) bindings[1]
            , (ModuleMessageAutoVideoConnectingLayoutBinding) bindings[2]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.chatingLayout);
        setContainedBinding(this.connectingLayout);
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
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
