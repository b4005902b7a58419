/*
 * Binds a fragment layout that nests two included layouts: a head section inside the LinearLayout
 * in slot 2 and a list section inside the LinearLayout in slot 1, each with its own child binding
 * in slots 3 and 4. Two ViewStubs in slots 5 and 6 are wrapped in ViewStubProxy objects so their
 * layouts can be inflated later. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings all forward to the two child bindings. executeBindings also runs the binding of
 * any stub that is already inflated.
 */
package com.module.user.databinding;

import android.view.View;

import com.module.user.BR;
import com.module.user.UserResources;

public class ModuleUserFragmentBindingImpl extends ModuleUserFragmentBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots are reserved here, as in mapBindings below; setIncludes(1, ...) says the
        // view in slot 1 contains the list layout, whose binding goes into slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"module_user_fragment_list"},
            new int[] {4},
            new int[] {UserResources.Layouts.module_user_fragment_list});
        // Likewise the view in slot 2 contains the head layout, whose binding is placed in slot 3.
        sIncludes.setIncludes(2, 
            new String[] {"module_user_fragment_head_common"},
            new int[] {3},
            new int[] {UserResources.Layouts.module_user_fragment_head_common});
        sViewsWithIds = new android.util.SparseIntArray();
        // The stubs get slots 5 and 6, and the constructor wraps slot 6 first (emptyStub) and slot
        // 5 second (loadingStub) to match the parent's parameter order.
        sViewsWithIds.put(UserResources.ViewIds.loadingStub, 5);
        sViewsWithIds.put(UserResources.ViewIds.emptyStub, 6);
    }
    // views
    private final com.module.user.profile.view.DisInterceptNestedScrollView mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final com.module.user.databinding.ModuleUserFragmentHeadCommonBinding mboundView3;
    private final com.module.user.databinding.ModuleUserFragmentListBinding mboundView4;

    public ModuleUserFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven is the root plus two containers, two included bindings and two stubs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ModuleUserFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[6])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[5])
            );
        this.mboundView0 = (com.module.user.profile.view.DisInterceptNestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (com.module.user.databinding.ModuleUserFragmentListBinding) bindings[4];
        // Registers this binding as the container of the included binding, so the child's rebind
        // requests are routed through this binding.
        setContainedBinding(this.mboundView4);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.module.user.databinding.ModuleUserFragmentHeadCommonBinding) bindings[3];
        setContainedBinding(this.mboundView3);
        // Lets a stub's binding, once inflated, find this binding as its container.
        this.emptyStub.setContainingBinding(this);
        this.loadingStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The children are invalidated too, so a full rebind also refreshes the included layouts.
        mboundView3.invalidateAll();
        mboundView4.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending here, even when this binding's
        // own flag is zero.
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.meViewModel == variableId) {
            // The view model is kept only in this binding; setVariable does not pass it to the
            // included bindings.
            this.mViewModel = (com.module.user.me_tab.MeViewModel) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both children get the same owner, so anything they observe follows the same lifecycle.
        mboundView3.setLifecycleOwner(lifecycleOwner);
        mboundView4.setLifecycleOwner(lifecycleOwner);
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
            // After clearing its own flag, this binding drives each included binding's pending
            // pass from within its own.
            executeBindingsOn(mboundView3);
            executeBindingsOn(mboundView4);
        // inflated stubs are only bound once their layout exists
        if (emptyStub.getBinding() != null) {
            executeBindingsOn(emptyStub.getBinding());
        }
        if (loadingStub.getBinding() != null) {
            executeBindingsOn(loadingStub.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
