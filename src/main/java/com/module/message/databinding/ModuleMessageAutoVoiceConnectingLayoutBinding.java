package com.module.message.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/** Binding for the module_message_auto_voice_connecting_layout layout: the views the module's code reads by field. */
public abstract class ModuleMessageAutoVoiceConnectingLayoutBinding extends ViewDataBinding {
  public final ImageView avatarImage;
  public final TextView nameText;
  public final TextView refuseButton;
  public final TextView acceptButton;

  protected ModuleMessageAutoVoiceConnectingLayoutBinding(Object _bindingComponent, View _root,
      ImageView avatarImage,
      TextView nameText,
      TextView refuseButton,
      TextView acceptButton) {
    super(_bindingComponent, _root, 0);
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.refuseButton = refuseButton;
    this.acceptButton = acceptButton;
  }
}
