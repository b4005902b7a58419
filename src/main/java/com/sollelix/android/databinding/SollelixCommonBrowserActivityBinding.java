/*
 * Abstract data binding for a browser activity layout that exposes one FrameLayout, the container,
 * which the generated subclass passes in and which has no observable fields.
 */
package com.sollelix.android.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class SollelixCommonBrowserActivityBinding extends ViewDataBinding {
  public final FrameLayout container;

  protected SollelixCommonBrowserActivityBinding(Object _bindingComponent, View _root,
      FrameLayout container) {
    super(_bindingComponent, _root, 0);
    this.container = container;
  }
}
