/*
 * Binds an optional income block that lives in a view stub. setStubView inflates the stub, keeps
 * its binding and wires the menus, and observeViewModel then shows the session user's diamond
 * balance on every userInfo change. Both methods check UserSession.pendingSync, so when it is
 * false nothing is inflated or observed. The anchor-rank switch in ConfigManager decides the
 * layout: when it is off, menuFirst is shown and tagText holds the income, and otherwise
 * menuSecond opens the income screen and levelText holds it.
 */
package com.module.user.me_tab.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.utils.LiveDataUtils;
import com.sollelix.android.common.utils.NumberUtils;
import com.sollelix.android.common.webview.BrowserActivity;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.user.LoginUserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.user.databinding.ModuleUserFragmentHeadHostBinding;
import com.module.user.income.IncomeDetailActivity;
import com.module.user.me_tab.MeViewModel;

/**
 * Shows the host income area. It is inflated only when UserSession.pendingSync is true.
 */
public final class HeadHostDelegate extends BindingActivityDelegate<ModuleUserFragmentHeadHostBinding> {

    /**
     * Points at either tagText or levelText, as chosen in setStubView; it stays null when the stub
     * is not inflated.
     */
    private TextView incomeText;

    public HeadHostDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void setStubView(ViewStub viewStub) {
        super.setStubView(viewStub);
        // setStubView has to run before observeViewModel, because renderIncome writes to
        // incomeText, which is only assigned here.
        if (!UserSession.pendingSync) {
            return;
        }
        final View view = viewStub.inflate();
        // Stores the binding of the view just inflated, so the binding field is usable from here
        // on.
        onResult(DataBindingUtil.findBinding(view));
        // The rank page is wired up whatever the config says.
        binding.menuThird.setOnClickListener(v -> onRankClick(v));

        if (ConfigManager.getInstance().isAnchorRankTurnedOff()) {
            binding.menuFirst.setVisibility(View.VISIBLE);
            binding.menuFirst.setOnClickListener(v -> onIncomeClick(v));
            incomeText = binding.tagText;
        } else {
            incomeText = binding.levelText;
            binding.menuSecond.setOnClickListener(v -> onIncomeClick(v));
        }
    }

    public final void observeViewModel(MeViewModel viewModel) {
        if (!UserSession.pendingSync) {
            return;
        }
        LiveDataUtils.observeData(getActivity(),viewModel.userInfo, user -> renderIncome(user));
    }

    private void onIncomeClick(View view) {
        Context context = getActivity();
        // With no activity attached, a tap does nothing.
        if (context != null) {
            context.startActivity(new Intent(context, IncomeDetailActivity.class));
        }
    }

    private void onRankClick(View view){
        // Opens the in-app browser on the H5 base url plus the rank page path with __header=0,
        // tagged "MeTab".
        getActivity().startActivity(BrowserActivity.createIntent(getActivity(),
                ServerUrls.getH5Url() + "/views/host/rank.html?__header="+ 0
                ,"MeTab"));
    }


    private void renderIncome(LoginUserEntity ue) {
        // With no asset loaded yet, income is shown as "0". The user passed in is not used, and
        // the value comes from UserSession.currentUser instead.
        if (UserSession.currentUser == null) {
            incomeText.setText("0");
            return;
        }
        incomeText.setText("" + NumberUtils.formatNumber(UserSession.currentUser.available_diamond));
    }


}
