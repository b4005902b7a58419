/*
 * Exposes the two text views of the greeting setting screen, with no bindable variable.
 */
package com.module.recommend.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ModuleRecommendGreetingSettingActivityBinding extends ViewDataBinding {
  public final TextView leftText;

  public final TextView rightText;

  protected ModuleRecommendGreetingSettingActivityBinding(Object _bindingComponent, View _root,
      TextView textView, TextView textView2) {
    super(_bindingComponent, _root, 0);
    // leftText gets the first argument, which the Impl fills from left_text in slot 2.
    this.leftText = textView;
    this.rightText = textView2;
  }
}
