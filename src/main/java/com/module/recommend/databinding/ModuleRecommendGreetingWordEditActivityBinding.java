/*
 * Declares the view references for the greeting word edit screen and the bindable
 * GreetingWordEditVM. The generated subclass fills the views and stores the model.
 */
package com.module.recommend.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.module.recommend.greeting.GreetingWordEditVM;

public abstract class ModuleRecommendGreetingWordEditActivityBinding extends ViewDataBinding {
  public final ImageView backImage;

  public final TextView cancelText;

  public final FrameLayout contentFrame;

  public final RecyclerView recyclerView;

  public final RelativeLayout rootLayout;

  public final TextView titleText;

  /**
   * textView8 receives the last argument, which the Impl fills from header_title_text.
   */
  public final TextView textView8;

  @Bindable
  protected GreetingWordEditVM mViewModel;

  protected ModuleRecommendGreetingWordEditActivityBinding(Object _bindingComponent, View _root,
      ImageView imageView, TextView textView, FrameLayout frameLayout,
      RecyclerView recyclerView, RelativeLayout relativeLayout, TextView textView3,
      TextView textView5) {
    super(_bindingComponent, _root, 0);
    this.backImage = imageView;
    this.cancelText = textView;
    this.contentFrame = frameLayout;
    this.recyclerView = recyclerView;
    this.rootLayout = relativeLayout;
    // titleText takes the textView3 argument, which the Impl fills from action_text, not from the
    // header title. rootLayout holds header_layout, not the root view.
    this.titleText = textView3;
    this.textView8 = textView5;
  }
}
