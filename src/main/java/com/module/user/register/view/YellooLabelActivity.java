package com.module.user.register.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.module.user.BR;
import com.module.user.R;
import com.module.user.UserResources;
import com.module.user.databinding.ModuleUserActivityLabelBinding;
import com.module.user.register.viewmodel.LabelViewModel;
import com.sollelix.android.common.mvvm.base.BaseActivity;
import com.sollelix.android.protocols.entity.LableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The label screen that follows the registration questionnaire: the user ticks interest topics;
 * leaving the screen saves the ticked ones and opens the main screen.
 */
public class YellooLabelActivity extends BaseActivity<ModuleUserActivityLabelBinding, LabelViewModel> {
    private final List<LableItem> labels = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return UserResources.LayoutIds.module_user_activity_label;
    }

    @Override
    public int getVariableId() {
        return BR.labelViewModel;
    }

    @Override
    public void initView() {
        super.initView();
        binding.titleText.setText(R.string.user_label_title);
        binding.gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        binding.gridView.setOnItemClickListener((parent, view, position, id) ->
                labels.get(position).isSelect = binding.gridView.isItemChecked(position));
        viewModel.labelList.observe(this, this::showLabels);
        viewModel.saveSuccess.observe(this, saved -> openMain());
    }

    private void openMain() {
        ARouter.getInstance().build("/activity_user_app/main_activity").navigation(this);
        finish();
    }

    private void showLabels(List<LableItem> items) {
        labels.clear();
        if (items != null) labels.addAll(items);
        List<String> names = new ArrayList<>();
        for (LableItem item : labels) names.add(item.Name);
        binding.gridView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < labels.size(); i++) binding.gridView.setItemChecked(i, labels.get(i).isSelect);
        binding.emptyText.setVisibility(labels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        List<LableItem> selected = new ArrayList<>();
        for (LableItem item : labels) {
            if (item.isSelect) selected.add(item);
        }
        if (selected.isEmpty()) {
            openMain();
        } else {
            viewModel.saveLabels(selected);
        }
    }
}
