package com.module.recommend.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.SwipeRefreshLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public abstract class ModuleRecommendHotshowsFragBinding extends ViewDataBinding {
  @NonNull
  public final SwipeRefreshLayoutCompat refreshLayout;

  @NonNull
  public final ViewPager2 viewpager2;

  @NonNull
  public final ImageView ivTopBack;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvUserOnline;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final FrameLayout callTipLayout;

  @NonNull
  public final View callRipple;

  @NonNull
  public final ImageView ivClose;

  protected ModuleRecommendHotshowsFragBinding(Object _bindingComponent, View _root,
      SwipeRefreshLayoutCompat refreshLayout, ViewPager2 viewpager2, ImageView ivTopBack,
      ImageView backBtn, ImageView ivAvatar, TextView tvUserOnline, ImageView ivLike,
      TextView tvLikeCount, FrameLayout callTipLayout, View callRipple, ImageView ivClose) {
    super(_bindingComponent, _root, 0);
    this.refreshLayout = refreshLayout;
    this.viewpager2 = viewpager2;
    this.ivTopBack = ivTopBack;
    this.backBtn = backBtn;
    this.ivAvatar = ivAvatar;
    this.tvUserOnline = tvUserOnline;
    this.ivLike = ivLike;
    this.tvLikeCount = tvLikeCount;
    this.callTipLayout = callTipLayout;
    this.callRipple = callRipple;
    this.ivClose = ivClose;
  }
}
