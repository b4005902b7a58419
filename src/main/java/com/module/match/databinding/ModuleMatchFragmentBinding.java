/*
 * Holds typed references to the five named views of the match tab fragment layout and the bound
 * MatchViewModel. The subclass locates the views and passes them in; each field is assigned once
 * in the constructor and read directly by MatchFragment, for example statusButton and linkText.
 */
package com.module.match.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.module.match.match_tab.MatchViewModel;

public abstract class ModuleMatchFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final Button statusButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView actionText;

  /**
   * Written by the subclass's setVariable; no code in this class reads it.
   */
  @Bindable
  protected MatchViewModel viewModel;

  protected ModuleMatchFragmentBinding(Object _bindingComponent, View _root,
      RelativeLayout rootLayout, Button statusButton, TextView titleText, TextView linkText,
      TextView actionText) {
    // Zero observable fields are tracked, so the base class keeps no field listeners for this
    // binding.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
    this.statusButton = statusButton;
    this.titleText = titleText;
    this.linkText = linkText;
    this.actionText = actionText;
  }
}
