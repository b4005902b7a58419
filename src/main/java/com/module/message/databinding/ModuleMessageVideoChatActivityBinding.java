package com.module.message.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/** Binding for the module_message_video_chat_activity layout: the views the module's code reads by field. */
public abstract class ModuleMessageVideoChatActivityBinding extends ViewDataBinding {
  public final ModuleMessageVideoChatingLayoutBinding chatingLayout;
  public final ModuleMessageVideoConnectingLayoutBinding connectingLayout;
  public final RecyclerView callGiftList;
  public final ViewPager2 vpMarquee;
  public final FrameLayout giftAnimContainer;
  public final FrameLayout giftPanelContainer;
  public final ModuleMessageVideoChatEndLayoutBinding endLayout;

  protected ModuleMessageVideoChatActivityBinding(Object _bindingComponent, View _root,
      ModuleMessageVideoChatingLayoutBinding chatingLayout,
      ModuleMessageVideoConnectingLayoutBinding connectingLayout,
      RecyclerView callGiftList,
      ViewPager2 vpMarquee,
      FrameLayout giftAnimContainer,
      FrameLayout giftPanelContainer,
      ModuleMessageVideoChatEndLayoutBinding endLayout) {
    super(_bindingComponent, _root, 0);
    this.chatingLayout = chatingLayout;
    this.connectingLayout = connectingLayout;
    this.callGiftList = callGiftList;
    this.vpMarquee = vpMarquee;
    this.giftAnimContainer = giftAnimContainer;
    this.giftPanelContainer = giftPanelContainer;
    this.endLayout = endLayout;
  }
}
