/*
 * Exposes two ViewStubProxy wrappers, one for the empty stub and one for the loading stub, and a
 * bindable MeViewModel field. It has no direct view fields and no observed fields.
 */
package com.module.user.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.module.user.me_tab.MeViewModel;

public abstract class ModuleUserFragmentBinding extends ViewDataBinding {
    public final ViewStubProxy emptyStub;
    public final ViewStubProxy loadingStub;
    @Bindable
    protected MeViewModel mViewModel;
    protected ModuleUserFragmentBinding(Object _bindingComponent, View _root
        , ViewStubProxy emptyStub, ViewStubProxy loadingStub) {
        super(_bindingComponent, _root, 0);
        this.emptyStub = emptyStub;
        this.loadingStub = loadingStub;
    }

}
