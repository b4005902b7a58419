/*
 * Holds typed references to the five views of the user-match activity layout and the bound
 * UserRandomMatchViewModel, so callers reach views as fields instead of by id lookup. A concrete
 * subclass finds the views in the inflated tree and passes them to the protected constructor,
 * which stores each one once.
 */
package com.module.match.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.module.match.user_random_match.UserRandomMatchViewModel;

public abstract class ModuleMatchActivityUserMatchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final AppCompatImageView avatarImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView actionText;

  /**
   * Written by the subclass's setVariable; nothing in this class reads it.
   */
  @Bindable
  protected UserRandomMatchViewModel viewModel;

  protected ModuleMatchActivityUserMatchBinding(Object _bindingComponent, View _root,
      ImageView imageView, AppCompatImageView avatarImage,
      TextView titleText, TextView linkText, TextView actionText) {
    // The zero tells the base class that no observable fields are tracked, which matches the
    // subclass whose onFieldChange always returns false.
    super(_bindingComponent, _root, 0);
    this.imageView = imageView;
    this.avatarImage = avatarImage;
    this.titleText = titleText;
    this.linkText = linkText;
    this.actionText = actionText;
  }
}
