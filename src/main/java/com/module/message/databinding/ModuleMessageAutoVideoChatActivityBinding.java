package com.module.message.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/** Binding for the module_message_auto_video_chat_activity layout: the views the module's code reads by field. */
public abstract class ModuleMessageAutoVideoChatActivityBinding extends ViewDataBinding {
  public final ModuleMessageAutoVideoChatingLayoutBinding chatingLayout;
  public final ModuleMessageAutoVideoConnectingLayoutBinding connectingLayout;

  protected ModuleMessageAutoVideoChatActivityBinding(Object _bindingComponent, View _root,
      ModuleMessageAutoVideoChatingLayoutBinding chatingLayout,
      ModuleMessageAutoVideoConnectingLayoutBinding connectingLayout) {
    super(_bindingComponent, _root, 0);
    this.chatingLayout = chatingLayout;
    this.connectingLayout = connectingLayout;
  }
}
