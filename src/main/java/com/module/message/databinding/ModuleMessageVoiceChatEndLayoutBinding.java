package com.module.message.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/** Binding for the module_message_voice_chat_end_layout layout: the views the module's code reads by field. */
public abstract class ModuleMessageVoiceChatEndLayoutBinding extends ViewDataBinding {
  public final ImageView avatarImage;
  public final TextView nameText;
  public final TextView durationText;
  public final TextView chatButton;
  public final TextView closeButton;

  protected ModuleMessageVoiceChatEndLayoutBinding(Object _bindingComponent, View _root,
      ImageView avatarImage,
      TextView nameText,
      TextView durationText,
      TextView chatButton,
      TextView closeButton) {
    super(_bindingComponent, _root, 0);
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.durationText = durationText;
    this.chatButton = chatButton;
    this.closeButton = closeButton;
  }
}
