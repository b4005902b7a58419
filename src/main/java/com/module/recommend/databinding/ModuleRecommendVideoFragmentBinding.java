package com.module.recommend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.module.recommend.R;

public abstract class ModuleRecommendVideoFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout videoContainer;

  protected ModuleRecommendVideoFragmentBinding(Object _bindingComponent, View _root,
      FrameLayout videoContainer) {
    super(_bindingComponent, _root, 0);
    this.videoContainer = videoContainer;
  }

  @NonNull
  public static ModuleRecommendVideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    return inflate(inflater, root, false);
  }

  @NonNull
  public static ModuleRecommendVideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ModuleRecommendVideoFragmentBinding>inflateInternal(inflater,
        R.layout.module_recommend_video_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
