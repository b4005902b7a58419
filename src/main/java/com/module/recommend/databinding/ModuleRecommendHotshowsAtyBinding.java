/*
 * Holds the single frame layout reference of the hot shows screen, with no bindable variable.
 */
package com.module.recommend.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ModuleRecommendHotshowsAtyBinding extends ViewDataBinding {
  public final FrameLayout contentFrame;

  protected ModuleRecommendHotshowsAtyBinding(Object _bindingComponent, View _root,
      FrameLayout frameLayout) {
    // Zero local fields, so nothing is observed.
    super(_bindingComponent, _root, 0);
    this.contentFrame = frameLayout;
  }
}
