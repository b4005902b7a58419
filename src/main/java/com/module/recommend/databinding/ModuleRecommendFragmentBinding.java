/*
 * Declares the typed view references for the recommend fragment layout and a bindable
 * RecommendViewModel slot. A generated subclass supplies the views and handles variable setting
 * and rebinding.
 */
package com.module.recommend.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.SwipeRefreshLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.module.recommend.recommend_host.viewmodel.RecommendViewModel;

public abstract class ModuleRecommendFragmentBinding extends ViewDataBinding {
  public final ImageView imageView;

  public final CoordinatorLayout coordinatorLayout;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayoutCompat refreshLayout;

  public final RelativeLayout contentLayout;

  public final TextView emptyText;

  public final TextView titleText;

  /**
   * textView6 receives the last constructor argument, which the Impl fills from the
   * header_title_text view.
   */
  public final TextView textView6;

  @Bindable
  protected RecommendViewModel mViewModel;

  protected ModuleRecommendFragmentBinding(Object _bindingComponent, View _root,
      ImageView imageView, TextView textView, CoordinatorLayout coordinatorLayout,
      RecyclerView recyclerView, SwipeRefreshLayoutCompat refreshLayout, RelativeLayout contentLayout,
      TextView textView5, TextView textView6) {
    // Zero local fields, so this binding observes no Observable objects.
    super(_bindingComponent, _root, 0);
    this.imageView = imageView;
    // titleText takes the textView argument, which the Impl fills from image_text. emptyText takes
    // textView5, filled from empty_text. Check this mapping before renaming anything.
    this.titleText = textView;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.contentLayout = contentLayout;
    this.emptyText = textView5;
    this.textView6 = textView6;
  }
}
