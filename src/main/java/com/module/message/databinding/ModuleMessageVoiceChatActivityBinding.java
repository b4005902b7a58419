package com.module.message.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/** Binding for the module_message_voice_chat_activity layout: the views the module's code reads by field. */
public abstract class ModuleMessageVoiceChatActivityBinding extends ViewDataBinding {
  public final ImageView avatarImage;
  public final TextView nameText;
  public final ModuleMessageVoiceChatingLayoutBinding chatingLayout;
  public final ModuleMessageVoiceConnectingLayoutBinding connectingLayout;
  public final RecyclerView callGiftList;
  public final ViewPager2 vpMarquee;
  public final FrameLayout giftAnimContainer;
  public final FrameLayout giftPanelContainer;
  public final ModuleMessageVoiceChatEndLayoutBinding endLayout;

  protected ModuleMessageVoiceChatActivityBinding(Object _bindingComponent, View _root,
      ImageView avatarImage,
      TextView nameText,
      ModuleMessageVoiceChatingLayoutBinding chatingLayout,
      ModuleMessageVoiceConnectingLayoutBinding connectingLayout,
      RecyclerView callGiftList,
      ViewPager2 vpMarquee,
      FrameLayout giftAnimContainer,
      FrameLayout giftPanelContainer,
      ModuleMessageVoiceChatEndLayoutBinding endLayout) {
    super(_bindingComponent, _root, 0);
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.chatingLayout = chatingLayout;
    this.connectingLayout = connectingLayout;
    this.callGiftList = callGiftList;
    this.vpMarquee = vpMarquee;
    this.giftAnimContainer = giftAnimContainer;
    this.giftPanelContainer = giftPanelContainer;
    this.endLayout = endLayout;
  }
}
