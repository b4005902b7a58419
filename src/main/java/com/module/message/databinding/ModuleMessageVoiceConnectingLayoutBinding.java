package com.module.message.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/** Binding for the module_message_voice_connecting_layout layout: the views the module's code reads by field. */
public abstract class ModuleMessageVoiceConnectingLayoutBinding extends ViewDataBinding {
  public final ImageView avatarImage;
  public final TextView nameText;
  public final TextView ageText;
  public final TextView stateText;
  public final LinearLayout incomingLayout;
  public final TextView refuseButton;
  public final TextView acceptButton;
  public final TextView hangupButton;

  protected ModuleMessageVoiceConnectingLayoutBinding(Object _bindingComponent, View _root,
      ImageView avatarImage,
      TextView nameText,
      TextView ageText,
      TextView stateText,
      LinearLayout incomingLayout,
      TextView refuseButton,
      TextView acceptButton,
      TextView hangupButton) {
    super(_bindingComponent, _root, 0);
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.ageText = ageText;
    this.stateText = stateText;
    this.incomingLayout = incomingLayout;
    this.refuseButton = refuseButton;
    this.acceptButton = acceptButton;
    this.hangupButton = hangupButton;
  }
}
