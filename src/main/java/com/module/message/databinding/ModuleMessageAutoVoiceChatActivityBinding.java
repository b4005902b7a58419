package com.module.message.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/** Binding for the module_message_auto_voice_chat_activity layout: the views the module's code reads by field. */
public abstract class ModuleMessageAutoVoiceChatActivityBinding extends ViewDataBinding {
  public final ModuleMessageAutoVoiceConnectingLayoutBinding connectingLayout;

  protected ModuleMessageAutoVoiceChatActivityBinding(Object _bindingComponent, View _root,
      ModuleMessageAutoVoiceConnectingLayoutBinding connectingLayout) {
    super(_bindingComponent, _root, 0);
    this.connectingLayout = connectingLayout;
  }
}
