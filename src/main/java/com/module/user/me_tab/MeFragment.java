/*
 * Runs the "me" tab screen by splitting its layout among four delegates that all read one shared
 * MeViewModel. Two delegates get bindings found on included layouts by view id, and two get view
 * stubs from the fragment binding. initView must run before initData because initData calls
 * observeViewModel on delegates created in initView. Becoming visible or being refreshed reloads
 * the user asset and the private photos, and a picked photo's path is handed to the list delegate
 * together with the view model.
 */
package com.module.user.me_tab;

import android.net.Uri;

import androidx.databinding.DataBindingUtil;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BasePickPhotoFragment;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.user.BR;
import com.module.user.UserResources;
import com.module.user.databinding.ModuleUserFragmentBinding;
import com.module.user.databinding.ModuleUserFragmentHeadCommonBinding;
import com.module.user.databinding.ModuleUserFragmentListBinding;
import com.module.user.me_tab.delegate.HeadCommonDelegate;
import com.module.user.me_tab.delegate.HeadHostDelegate;
import com.module.user.me_tab.delegate.HeadUserDelegate;
import com.module.user.me_tab.delegate.MeListDelegate;

public class MeFragment extends BasePickPhotoFragment<ModuleUserFragmentBinding, MeViewModel>  {
    //头部
    private HeadCommonDelegate headCommonDelegate;
    //列表
    private MeListDelegate listDelegate;

    //头部主播信息展示区域
    private HeadHostDelegate headHostDelegate;
    /**
     * Set up from the loading stub, while headHostDelegate is given the empty stub.
     */
    private HeadUserDelegate bottomDelegate;
    @Override
    public final int getLayoutId() {
        return UserResources.LayoutIds.moduleUserFragment;
    }

    @Override
    public final int getVariableId() {
        return BR.meViewModel;
    }

    @Override
    public final void initView() {
        super.initView();
        final BaseActivity activity = (BaseActivity) getActivity();
        headCommonDelegate = new HeadCommonDelegate(activity);
        // findBinding returns the binding already attached to the included view, so this cast
        // holds only if the layout behind headCommon is bound to
        // ModuleUserFragmentHeadCommonBinding; the list lookup below makes the same assumption.
        headCommonDelegate.onResult((ModuleUserFragmentHeadCommonBinding) DataBindingUtil.findBinding(binding.getRoot().findViewById(UserResources.ViewIds.headCommon)));
        listDelegate = new MeListDelegate(activity);
        listDelegate.onResult((ModuleUserFragmentListBinding) DataBindingUtil.findBinding(binding.getRoot().findViewById(UserResources.ViewIds.list)));

        headHostDelegate = new HeadHostDelegate(activity);
        headHostDelegate.setStubView(binding.emptyStub.getViewStub());
        bottomDelegate = new HeadUserDelegate(activity);
        bottomDelegate.setStubView(binding.loadingStub.getViewStub());
    }

    @Override
    public final void initData() {
        super.initData();
        headCommonDelegate.observeViewModel(viewModel);
        listDelegate.observeViewModel(viewModel, this);

        headHostDelegate.observeViewModel(viewModel);
        bottomDelegate.observeViewModel(viewModel);
    }

    @Override
    public final void onPictureSelected(Uri uri, String path) {
        super.onPictureSelected(uri,path);
        listDelegate.onPictureResult(viewModel, path);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, separately from the reloads that onVisible triggers.
        StatisticsReporter.reportNotify(getContext(),"me","tab");
    }

    @Override
    protected final void onVisible() {
        super.onVisible();
        viewModel.loadUserAsset();
        // the private photos are only reloaded from the second time on
        if(listDelegate.autoRefresh){
            viewModel.loadPrivatePhotos();
        }
        // Setting the flag after the check, not before it, is what makes the first visible pass
        // skip loadPrivatePhotos while every later pass runs it.
        listDelegate.autoRefresh = true;
    }

    @Override
    protected final void refreshData() {
        // Unlike onVisible, a refresh always reloads both; each load still goes through the view
        // model's throttleClick under its own key.
        super.refreshData();
        viewModel.loadUserAsset();
        viewModel.loadPrivatePhotos();
    }

    @Override
    protected final boolean needCompress() {
        return true;
    }
}
