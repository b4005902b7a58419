/*
 * Holds typed references to the views of the about screen, plus a bindable AboutViewModel slot.
 * The subclass finds each view in the inflated layout and passes it to the protected constructor,
 * which stores it in a public final field. The 0 given to the superclass means no observable
 * fields are tracked.
 */
package com.module.user.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.module.user.about.AboutViewModel;
import com.module.user.debug.LongPressFrameLayout;

public abstract class ModuleUserActivityAboutBinding extends ViewDataBinding {
  public final Button actionButton;
  public final LinearLayout container;
  public final ImageView logoImage;
  public final LongPressFrameLayout versionLayout;
  public final TextView nameText;
  public final TextView versionText;
  public final View divider;

  /**
   * Assigned only by the subclass's setVariable when it is given the aboutViewModel id. No view
   * update in this binding reads it.
   */
  @Bindable
  protected AboutViewModel viewModel;
  public final TextView copyrightText;

  protected ModuleUserActivityAboutBinding(Object _bindingComponent, View _root,
      Button actionButton, LinearLayout container, ImageView logoImage,
      LongPressFrameLayout versionLayout, TextView nameText, TextView versionText, View divider,
      TextView copyrightText) {
    super(_bindingComponent, _root, 0);
    this.actionButton = actionButton;
    this.container = container;
    this.logoImage = logoImage;
    this.versionLayout = versionLayout;
    this.nameText = nameText;
    this.versionText = versionText;
    this.divider = divider;
    this.copyrightText = copyrightText;
  }
}
