package com.module.match.user_random_match;

import android.view.View;

import com.module.match.MatchConstants;
import com.module.match.MatchResIds;
import com.module.match.databinding.ModuleMatchActivityUserMatchBinding;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.mvvm.base.BaseActivity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.UserMatchResult;

/**
 * Random video match screen opened from the user match tab (extra "callMsgType"): shows the search,
 * then the result dialog; accepting it places the call, otherwise the screen closes.
 */
public class YellooMatchActivity extends BaseActivity<ModuleMatchActivityUserMatchBinding, UserRandomMatchViewModel> {
    private int callType;
    private RandomMatchDialog2 resultDialog;

    @Override
    public int getLayoutId() {
        return MatchResIds.LayoutIds.userMatchActivity;
    }

    @Override
    public int getVariableId() {
        return MatchConstants.USER_RANDOM_MATCH_VIEW_MODEL;
    }

    @Override
    public void initView() {
        super.initView();
        callType = getIntent().getIntExtra("callMsgType", 6);
        binding.titleText.setText(MatchResIds.StringIds.matchingTitle);
        binding.linkText.setText(MatchResIds.StringIds.matchingStatus);
        if (UserSession.getCurrentUser() != null) {
            AppHelper.getImageLoader().displayImage(this, ServerUrls.getDownloadUrl(UserSession.getCurrentUser().avatar),
                    binding.avatarImage, MatchResIds.DrawableIds.placeholder);
        }
        View.OnClickListener close = v -> finish();
        binding.imageView.setOnClickListener(close);
        binding.actionText.setOnClickListener(close);
    }

    @Override
    public void initData() {
        super.initData();
        viewModel.matchResult.observe(this, this::onMatchResult);
        viewModel.callStarted.observe(this, started -> finish());
        viewModel.startMatch(callType);
    }

    private void onMatchResult(UserMatchResult result) {
        if (result == null) {
            binding.titleText.setText(MatchResIds.StringIds.failedTitle);
            binding.linkText.setText(MatchResIds.StringIds.failedStatus);
            binding.linkText.setOnClickListener(v -> {
                binding.titleText.setText(MatchResIds.StringIds.matchingTitle);
                binding.linkText.setText(MatchResIds.StringIds.matchingStatus);
                binding.linkText.setOnClickListener(null);
                viewModel.startMatch(callType);
            });
            return;
        }
        resultDialog = RandomMatchDialog2.create(this, true, result, new RandomMatchDialog2.MatchActionListener() {
            @Override
            public void onAccept() {
                viewModel.call(result);
            }

            @Override
            public void onDecline() {
                finish();
            }
        });
        resultDialog.setOnCancelListener(dialog -> finish());
        resultDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        super.onDestroy();
    }
}
