package com.module.recommend.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.module.recommend.ResourceIds;

public class ModuleRecommendHotshowsFragBindingImpl extends ModuleRecommendHotshowsFragBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(ResourceIds.IdResources.refreshLayout, 1);
    sViewsWithIds.put(ResourceIds.IdResources.viewpager2, 2);
    sViewsWithIds.put(ResourceIds.IdResources.ivTopBack, 3);
    sViewsWithIds.put(ResourceIds.IdResources.backBtn, 4);
    sViewsWithIds.put(ResourceIds.IdResources.ivAvatar, 5);
    sViewsWithIds.put(ResourceIds.IdResources.tvUserOnline, 6);
    sViewsWithIds.put(ResourceIds.IdResources.ivLike, 7);
    sViewsWithIds.put(ResourceIds.IdResources.tvLikeCount, 8);
    sViewsWithIds.put(ResourceIds.IdResources.callTipLayout, 9);
    sViewsWithIds.put(ResourceIds.IdResources.callRipple, 10);
    sViewsWithIds.put(ResourceIds.IdResources.ivClose, 11);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public ModuleRecommendHotshowsFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ModuleRecommendHotshowsFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (androidx.core.widget.SwipeRefreshLayoutCompat) bindings[1]
        , (androidx.viewpager2.widget.ViewPager2) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.FrameLayout) bindings[9]
        , (android.view.View) bindings[10]
        , (android.widget.ImageView) bindings[11]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
