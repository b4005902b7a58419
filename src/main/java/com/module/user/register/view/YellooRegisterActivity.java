package com.module.user.register.view;

import android.content.Intent;

import com.module.user.BR;
import com.module.user.UserResources;
import com.module.user.databinding.ModuleUserActivityRegisterBinding;
import com.module.user.register.viewmodel.RegisterViewModel;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.mvvm.base.BaseActivity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;

/**
 * The screen a new user sees after the first login: the user picks a gender, and the name and age
 * of the login are registered with it; the registration questionnaire follows.
 */
public class YellooRegisterActivity extends BaseActivity<ModuleUserActivityRegisterBinding, RegisterViewModel> {
    /** 1 male, 2 female; 0 until the user picks. */
    private int gender;

    @Override
    public int getLayoutId() {
        return UserResources.LayoutIds.module_user_activity_register;
    }

    @Override
    public int getVariableId() {
        return BR.registerViewModel;
    }

    @Override
    public void initView() {
        super.initView();
        binding.loginHintText.setText(UserSession.getNickName());
        AppHelper.getImageLoader().displayCircleImage(this, ServerUrls.getDownloadUrl(UserSession.getAvatar()),
                binding.avatarImage, UserResources.DrawableIds.default_avatar);
        selectGender(UserSession.getSex());
        binding.phoneRow.setOnClickListener(v -> selectGender(1));
        binding.codeRow.setOnClickListener(v -> selectGender(2));
        binding.submitText.setOnClickListener(v -> {
            if (gender != 0) viewModel.register(UserSession.getNickName(), UserSession.getAge(), gender);
        });
        viewModel.registerSuccess.observe(this, success -> {
            startActivity(new Intent(this, AnswerActivity.class));
            finish();
        });
    }

    private void selectGender(int sex) {
        gender = sex == 1 || sex == 2 ? sex : 0;
        binding.phoneRow.setSelected(gender == 1);
        binding.codeRow.setSelected(gender == 2);
        binding.submitText.setEnabled(gender != 0);
    }
}
