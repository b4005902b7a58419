/*
 * Fills the shared header with the current user's nickname, avatar, gender-styled age badge and
 * id, and routes taps to the profile and edit screens. onResult has to come first, because it
 * stores the binding and installs the click listeners. After that, observeViewModel re-renders the
 * header on every userInfo change. In test mode the edit icon and the id line are hidden and both
 * tap handlers return before doing anything.
 */
package com.module.user.me_tab.delegate;

import android.view.View;

import com.sollelix.android.common.debug.TestModeHelper;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.LiveDataUtils;
import com.sollelix.android.common.utils.TextViewUtils;
import com.sollelix.android.global.user.LoginUserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.user.UserResources;
import com.module.user.databinding.ModuleUserFragmentHeadCommonBinding;
import com.module.user.me_tab.MeViewModel;
import com.module.user.profile.EditProfileActivity;
import com.module.user.profile.YellooProfileActivity;

import java.util.Locale;

public final class HeadCommonDelegate extends BindingActivityDelegate<ModuleUserFragmentHeadCommonBinding> {


    public HeadCommonDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void onResult(ModuleUserFragmentHeadCommonBinding view) {
        super.onResult(view);
        binding.iconContainer.setOnClickListener(v -> onProfileClick(v));
        binding.leftIcon.setOnClickListener(view1 -> onEditClick(view1));
        // The icon is hidden in test mode, and onEditClick checks the same flag, so a tap that
        // still arrives does nothing.
        binding.leftIcon.setVisibility(TestModeHelper.isOnTest() ? View.GONE : View.VISIBLE);
    }

    public final void observeViewModel(MeViewModel viewModel) {
        LiveDataUtils.observeData(getActivity(), viewModel.userInfo, user -> renderUser(user));
    }

    private void renderUser(LoginUserEntity ue) {
        // A null user leaves whatever the header already shows.
        if (ue == null) {
            return;
        }
        binding.titleText.setText(ue.nick_name);
        // The stored avatar path is expanded into a download url, and the placeholder drawable is
        // handed to the loader along with it.
        AppHelper.getImageLoader().load(getActivity(), ServerUrls.getDownloadUrl(ue.avatar), binding.rightIcon, UserResources.DrawableIds.avatarPlaceholder);
        // Gender picks both the badge background and its left icon; the age itself goes in as
        // plain text.
        binding.countText.setBackgroundResource(ue.isWoman() ? UserResources.DrawableIds.bgAgeWoman : UserResources.DrawableIds.bgAgeMan);
        int resId = ue.isWoman() ? UserResources.DrawableIds.icGenderWoman : UserResources.DrawableIds.icGenderMan;
        TextViewUtils.setLeftDrawable(binding.countText,resId,12,12);
        binding.countText.setText(String.valueOf(ue.age));
        // Locale.US keeps the digits ASCII whatever the device locale is, so user_id 1024 becomes
        // "ID:1024".
        binding.subtitleText.setText(String.format(Locale.US, "ID:%d", ue.user_id));
        if (TestModeHelper.isOnTest()) {
            // Nothing in this class makes the subtitle visible again once it is hidden.
            binding.subtitleText.setVisibility(View.GONE);
        }
    }

    private void onEditClick(View v) {
        if (TestModeHelper.isOnTest()) {
            return;
        }
        StatisticsReporter.reportClickDetailed(getActivity(), "me", "edit", "head");
        // Passes the session's current user, not the value last rendered from userInfo.
        EditProfileActivity.start(getActivity(), UserSession.getCurrentUser());
    }


    private void onProfileClick(View v) {
        if (TestModeHelper.isOnTest()) {
            return;
        }
        StatisticsReporter.reportClick(getActivity(), "me", "profile");
        YellooProfileActivity.start(getActivity(), UserSession.getUserId());
    }

}
