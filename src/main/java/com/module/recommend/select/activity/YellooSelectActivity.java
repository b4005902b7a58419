/*
 * Lets the user edit match conditions (gender, age span, liked topics and sort options) and save
 * them. initView shows a loading state and asks the ViewModel to load. initData observes
 * conditionLive and saveResultLive, so each loaded or reset condition arrives in bindCondition.
 * bindCondition hides loading and binds the controls to that one condition object, writing user
 * edits straight into its fields. Confirm checks the current user's VIP and payment state, then
 * either saves the edited object or offers a top-up dialog; a finished save returns result -1 and
 * closes the screen.
 */
package com.module.recommend.select.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.sollelix.android.common.helper.StatusBarUtils;
import com.sollelix.android.common.mvvm.base.BaseActivity;
import com.sollelix.android.common.utils.LiveDataUtils;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2;
import com.sollelix.android.common.view.rangeseekbar.RangeChangeListener;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.entity.ConditionSelectListEntity;
import com.module.recommend.BindingVariables;
import com.module.recommend.ResourceIds;
import com.module.recommend.databinding.ModuleRecommendActivityConditionSelectBinding;
import com.module.recommend.select.adapter.SelectConditionAdapter;
import com.module.recommend.select.adapter.SortConditionAdapter;
import com.module.recommend.select.viewmodel.ConditionSelectViewModel;

public class YellooSelectActivity extends BaseActivity<ModuleRecommendActivityConditionSelectBinding, ConditionSelectViewModel> {

    /**
     * Both adapters are rebuilt on each bindCondition call, so after a reset they hold the new
     * condition's lists; each stays unset if its list is null.
     */
    private SelectConditionAdapter likeAdapter;
    private SortConditionAdapter sortAdapter;

    @Override
    public final int getVariableId() {
        return BindingVariables.viewModel;
    }

    @Override
    public final int getLayoutId() {
        return ResourceIds.layout.module_recommend_activity_condition_select;
    }

    @Override
    public final void initListeners() {
        // Until a condition is bound, confirm only closes the screen, like back; bindCondition
        // replaces this listener with the save path.
        super.initListeners();
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).btnBack.setOnClickListener(this::onBackClick);
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).btnReset.setOnClickListener(this::onResetClick);
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).btnConfirm.setOnClickListener(this::onCancelClick);
        // When opened with from_match set, the gender controls are hidden, but the condition's
        // isFemale is still loaded and saved as it came in.
        if (getIntent().getBooleanExtra("from_match", false)) {
            ((ModuleRecommendActivityConditionSelectBinding) this.binding).genderLabel.setVisibility(View.GONE);
            ((ModuleRecommendActivityConditionSelectBinding) this.binding).genderGroup.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onResetClick(View view) {
        ((ConditionSelectViewModel) this.viewModel).resetCondition();
    }

    private void onCancelClick(View view) {
        finish();
    }

    @Override
    public final void initView() {
        super.initView();
        // Loading stays visible until bindCondition or onSaveSuccess calls hideLoading.
        showLoading();
        ((ConditionSelectViewModel) this.viewModel).loadCondition();
    }

    /**
     * Colors the two gender labels from the group's checked id: female checked highlights the
     * female text, and anything else, including no selection, highlights male.
     */
    private void updateGenderColors() {
        if (((ModuleRecommendActivityConditionSelectBinding) this.binding).genderGroup.getCheckedRadioButtonId() == ResourceIds.id.radio_female) {
            ((ModuleRecommendActivityConditionSelectBinding) this.binding).femaleText.setTextColor(getResColor(ResourceIds.color.selected_text));
            ((ModuleRecommendActivityConditionSelectBinding) this.binding).maleText.setTextColor(getResColor(ResourceIds.color.unselected_text));
            return;
        }
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).maleText.setTextColor(getResColor(ResourceIds.color.selected_text));
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).femaleText.setTextColor(getResColor(ResourceIds.color.unselected_text));
    }

    /**
     * Writes the checked choice into the bound condition, then refreshes the label colors through
     * the passed Runnable.
     */
    private static void onGenderChecked(ConditionSelectListEntity entity, Runnable genderUpdater,
                                        RadioGroup group, int checkedId) {
        entity.isFemale = checkedId == ResourceIds.id.radio_female;
        genderUpdater.run();
    }

    @Override
    public final void initData() {
        super.initData();
        // Shows a 0/0 like count and the 18 to 50 age span before any condition has arrived.
        showAgeRange(0, 0);
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).ageRangeBar.setRange(18.0f, 50.0f);
        // conditionLive carries both the first load and the result of a reset, so bindCondition
        // can run more than once.
        LiveDataUtils.observeData(this, ((ConditionSelectViewModel) this.viewModel).conditionLive, this::bindCondition);
        LiveDataUtils.observeData(this, ((ConditionSelectViewModel) this.viewModel).saveResultLive, this::onSaveSuccess);
    }

    private void onSaveSuccess(Boolean result) {
        hideLoading();
        // -1 is Activity.RESULT_OK, telling the caller the condition was saved; the Boolean
        // payload is not read.
        setResult(-1);
        finish();
    }

    /**
     * Each call rewires listeners and adapters to the new condition object, the same instance
     * later passed to saveCondition.
     */
    private void bindCondition(final ConditionSelectListEntity condition) {
        hideLoading();
        final Runnable genderUpdater = () -> updateGenderColors();
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onGenderChecked(condition, genderUpdater, group, checkedId);
        });
        // The listener is attached before check(), so a change of selection writes isFemale back
        // and recolors; RadioGroup does not notify when that id is already checked, hence the
        // explicit run that follows.
        int genderButtonId = condition.isFemale ? ResourceIds.id.radio_female : ResourceIds.id.radio_male;
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).genderGroup.check(genderButtonId);
        genderUpdater.run();
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).ageRangeBar.setRange(condition.minAge, condition.maxAge);
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).ageRangeText.setText(condition.minAge + "-" + condition.maxAge);
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).ageRangeBar.setOnRangeChangeListener(new RangeChangeListener() {

            @Override
            public final void onRangeChanged(float minValue, float maxValue) {
                ((ModuleRecommendActivityConditionSelectBinding) binding).ageRangeText.setText(((int) minValue) + "-" + ((int) maxValue));
                // Floats are truncated, so a thumb at 25.7 stores 25, matching the whole number
                // shown in the text.
                condition.minAge = (int) minValue;
                condition.maxAge = (int) maxValue;
            }
        });
        // A null list leaves this list view's adapter untouched rather than failing.
        if (condition.sortItemList != null) {
            this.sortAdapter = new SortConditionAdapter(this, condition.sortItemList);
            ((ModuleRecommendActivityConditionSelectBinding) this.binding).sortList.setAdapter(this.sortAdapter);
        }
        if (condition.likeItemList != null) {
            this.likeAdapter = new SelectConditionAdapter(this, condition.likeItemList);
            ((ModuleRecommendActivityConditionSelectBinding) this.binding).likeList.setAdapter(this.likeAdapter);
            this.likeAdapter.setMaxSelectCount(condition.maxLike);
            // E.g. 2 already-selected topics with maxLike 5 passes 2 and 5 to like_count_format;
            // the listener below keeps the text in step as selections change.
            showAgeRange(this.likeAdapter.getSelectedCount(), condition.maxLike);
            this.likeAdapter.setOnSelectedChangeListener((selected, max) -> showAgeRange(selected, max));
        }
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).btnConfirm.setOnClickListener(view -> {
            // Replaces the placeholder listener from initListeners, so confirm now saves this
            // particular condition.
            onConfirmClick(condition, view);
        });
    }

    /**
     * With no current user, confirm does nothing.
     */
    private void onConfirmClick(ConditionSelectListEntity condition, View view) {
        if (UserSession.getCurrentUser() == null) {
            return;
        }
        // Saving needs both a valid VIP and is_payed above zero; otherwise a dialog offers VIP
        // top-up when VIP is not valid, or a plain top-up when VIP is valid but is_payed is zero
        // or less.
        if (UserSession.getCurrentUser().isVipValid() && UserSession.getCurrentUser().is_payed > 0) {
            showLoading();
            ((ConditionSelectViewModel) this.viewModel).saveCondition(condition);
        } else if (!UserSession.getCurrentUser().isVipValid()) {
            AlertDialogBuilder2 dialog = AlertDialogBuilder2.from(this)
                    .setTitle(getResString(ResourceIds.string.condition_dialog_title))
                    .setMessage(getResString(ResourceIds.string.condition_dialog_vip_message))
                    .setPositiveButton(getResString(ResourceIds.string.condition_dialog_confirm), YellooSelectActivity::openVipTopup);
            // Tapping outside dismisses the dialog, leaving the edited condition unsaved but still
            // bound.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            AlertDialogBuilder2 dialog = AlertDialogBuilder2.from(this)
                    .setTitle(getResString(ResourceIds.string.condition_dialog_title))
                    .setMessage(getResString(ResourceIds.string.condition_dialog_pay_message))
                    .setPositiveButton(getResString(ResourceIds.string.condition_dialog_confirm), YellooSelectActivity::openTopup);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Both top-up methods open the same route with formType 8; this one adds isVipTopup true.
     */
    private static void openVipTopup() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/activity_user/topup").withBoolean("isVipTopup", true).withInt("formType", 8).navigation();
    }

    private static void openTopup() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/activity_user/topup").withInt("formType", 8).navigation();
    }

    /**
     * Writes the like-count line, passing selected and max as the two arguments of
     * like_count_format.
     */
    private void showAgeRange(int selected, int max) {
        ((ModuleRecommendActivityConditionSelectBinding) this.binding).likeCountText.setText(getResources().getString(ResourceIds.string.like_count_format, Integer.valueOf(selected), Integer.valueOf(max)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so on API 23 and above the window flags, system UI visibility and
        // transparent status bar are reapplied, and the status bar is then set to its light style.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 23) {
            window.clearFlags(67108864);
            window.getDecorView().setSystemUiVisibility(1280);
            //设置状态栏颜色
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setLightStatusBar(this);
        }
    }

    /**
     * Reports immersive mode as disabled to BaseActivity.
     */
    @Override
    public final boolean isImmersiveEnabled() {
        return false;
    }
}
