package com.module.recommend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.module.recommend.R;
import com.sollelix.android.common.view.CustomViewPager;

public abstract class ModuleRecommendUserFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final CustomViewPager viewPager;

  protected ModuleRecommendUserFragmentBinding(Object _bindingComponent, View _root,
      TabLayout tabLayout, CustomViewPager viewPager) {
    super(_bindingComponent, _root, 0);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ModuleRecommendUserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    return inflate(inflater, root, false);
  }

  @NonNull
  public static ModuleRecommendUserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ModuleRecommendUserFragmentBinding>inflateInternal(inflater,
        R.layout.module_recommend_user_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
