/*
 * Holds typed references to the greeting item layout's views; it has no bindable variable and
 * observes no fields.
 */
package com.module.recommend.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ModuleRecommendGreetingDelegateLayoutBinding extends ViewDataBinding {
  public final TextView firstText;

  public final FrameLayout frameLayout;

  public final ImageView iconImage;

  public final TextView textView65;

  protected ModuleRecommendGreetingDelegateLayoutBinding(Object _bindingComponent, View _root,
      TextView textView, FrameLayout frameLayout, ImageView imageView,
      TextView textView2) {
    super(_bindingComponent, _root, 0);
    this.firstText = textView;
    this.frameLayout = frameLayout;
    this.iconImage = imageView;
    // textView65 receives the last argument, which the Impl fills from the label_text view.
    this.textView65 = textView2;
  }
}
