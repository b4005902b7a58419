/*
 * Holds typed references to the orders screen's views: a title bar, a refresh layout around a
 * RecyclerView, loading and empty views, and an empty label. It also keeps a bindable OrdersVM
 * slot. The protected constructor stores each view it is given, and the 0 passed to the superclass
 * means no observable fields are tracked.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.MySwipeRefreshLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.view.TopTitleLayout;
import com.module.user.order.OrdersVM;

public abstract class ModuleUserActivityOrdersBinding extends ViewDataBinding {
  public final MySwipeRefreshLayout refreshLayout;
  public final RecyclerView recyclerView;
  public final View emptyView;
  public final View loadingView;
  public final TopTitleLayout titleLayout;
  public final TextView emptyLabel;

  @Bindable
  protected OrdersVM viewModel;

  protected ModuleUserActivityOrdersBinding(Object _bindingComponent, View _root,
      MySwipeRefreshLayout refreshLayout, RecyclerView recyclerView,
      View emptyView, View loadingView, TopTitleLayout titleLayout, TextView emptyLabel) {
    super(_bindingComponent, _root, 0);
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.titleLayout = titleLayout;
    this.emptyLabel = emptyLabel;
  }
}
