/*
 * Declares the view references for the hot list fragment, a refreshable list inside a coordinator
 * layout, plus the bindable HotViewModel slot.
 */
package com.module.recommend.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.SwipeRefreshLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.module.recommend.hot.HotViewModel;

public abstract class ModuleRecommendHotFragmentBinding extends ViewDataBinding {
  public final CoordinatorLayout coordinatorLayout;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayoutCompat refreshLayout;

  /**
   * Filled by the Impl from header_layout, not from the root view of the layout.
   */
  public final RelativeLayout rootLayout;

  @Bindable
  protected HotViewModel mViewModel;

  protected ModuleRecommendHotFragmentBinding(Object _bindingComponent, View _root,
      CoordinatorLayout coordinatorLayout, RecyclerView recyclerView,
      SwipeRefreshLayoutCompat refreshLayout, RelativeLayout relativeLayout) {
    // Zero tracked local fields, so nothing observable is bound.
    super(_bindingComponent, _root, 0);
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.rootLayout = relativeLayout;
  }
}
