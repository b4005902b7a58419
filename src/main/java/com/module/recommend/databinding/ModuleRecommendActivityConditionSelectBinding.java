package com.module.recommend.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.module.recommend.recommend_host.view.CustomGridView;
import com.module.recommend.select.viewmodel.ConditionSelectViewModel;
import com.sollelix.android.common.view.rangeseekbar.RangeSeekBar;

public abstract class ModuleRecommendActivityConditionSelectBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomGridView likeList;

  @NonNull
  public final CustomGridView sortList;

  @NonNull
  public final RadioButton femaleText;

  @NonNull
  public final RadioButton maleText;

  @NonNull
  public final RangeSeekBar ageRangeBar;

  @NonNull
  public final RelativeLayout ageLayout;

  @NonNull
  public final RadioGroup genderGroup;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView ageRangeText;

  @NonNull
  public final TextView ageLabel;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView likeCountText;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final TextView sortLabel;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected ConditionSelectViewModel mViewModel;

  protected ModuleRecommendActivityConditionSelectBinding(Object _bindingComponent, View _root,
      ImageView btnBack, View divider, CustomGridView likeList, CustomGridView sortList,
      RadioButton femaleText, RadioButton maleText, RangeSeekBar ageRangeBar, RelativeLayout ageLayout,
      RadioGroup genderGroup, RelativeLayout headerLayout, ScrollView scrollView, TextView ageRangeText,
      TextView ageLabel, TextView genderLabel, TextView btnConfirm, TextView likeCountText,
      TextView btnReset, TextView sortLabel, TextView titleText) {
    super(_bindingComponent, _root, 0);
    this.btnBack = btnBack;
    this.divider = divider;
    this.likeList = likeList;
    this.sortList = sortList;
    this.femaleText = femaleText;
    this.maleText = maleText;
    this.ageRangeBar = ageRangeBar;
    this.ageLayout = ageLayout;
    this.genderGroup = genderGroup;
    this.headerLayout = headerLayout;
    this.scrollView = scrollView;
    this.ageRangeText = ageRangeText;
    this.ageLabel = ageLabel;
    this.genderLabel = genderLabel;
    this.btnConfirm = btnConfirm;
    this.likeCountText = likeCountText;
    this.btnReset = btnReset;
    this.sortLabel = sortLabel;
    this.titleText = titleText;
  }
}
