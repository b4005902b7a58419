/*
 * Holds typed references to the six named views of the user match fragment layout, among them a
 * SingleRippleSurfaceView and a FrameLayout container, plus the bound UserMatchViewModel. The
 * subclass looks the views up and passes them to the protected constructor, which assigns each
 * final field exactly once.
 */
package com.module.match.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.sollelix.android.common.view.SingleRippleSurfaceView;
import com.module.match.user_match_tab.UserMatchViewModel;

public abstract class ModuleMatchUserFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View backgroundView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final SingleRippleSurfaceView rippleView;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView ageText;

  /**
   * Written through the subclass's setVariable; unread in this class.
   */
  @Bindable
  protected UserMatchViewModel viewModel;

  protected ModuleMatchUserFragmentBinding(Object _bindingComponent, View _root,
      View backgroundView, TextView nameText,
      SingleRippleSurfaceView rippleView, FrameLayout containerLayout, TextView distanceText,
      TextView ageText) {
    // The zero declares that no observable fields are tracked by this binding.
    super(_bindingComponent, _root, 0);
    this.backgroundView = backgroundView;
    this.nameText = nameText;
    this.rippleView = rippleView;
    this.containerLayout = containerLayout;
    this.distanceText = distanceText;
    this.ageText = ageText;
  }
}
