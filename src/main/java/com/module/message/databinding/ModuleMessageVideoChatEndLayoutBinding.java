package com.module.message.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/** Binding for the module_message_video_chat_end_layout layout: the views the module's code reads by field. */
public abstract class ModuleMessageVideoChatEndLayoutBinding extends ViewDataBinding {
  public final LinearLayout overlay;
  public final ImageView headerImage;
  public final ImageView avatarImage;
  public final TextView nameText;
  public final TextView ageText;
  public final TextView durationText;
  public final LinearLayout normalUserLayout;
  public final TextView amountLabel;
  public final ImageView amountIcon;
  public final TextView amountText;
  public final LinearLayout bonusLayout;
  public final TextView bonusLabel;
  public final TextView bonusText;
  public final LinearLayout balanceLayout;
  public final TextView balanceLabel;
  public final TextView balanceText;
  public final TextView reportButton;
  public final TextView chatButton;
  public final TextView closeButton;

  protected ModuleMessageVideoChatEndLayoutBinding(Object _bindingComponent, View _root,
      LinearLayout overlay,
      ImageView headerImage,
      ImageView avatarImage,
      TextView nameText,
      TextView ageText,
      TextView durationText,
      LinearLayout normalUserLayout,
      TextView amountLabel,
      ImageView amountIcon,
      TextView amountText,
      LinearLayout bonusLayout,
      TextView bonusLabel,
      TextView bonusText,
      LinearLayout balanceLayout,
      TextView balanceLabel,
      TextView balanceText,
      TextView reportButton,
      TextView chatButton,
      TextView closeButton) {
    super(_bindingComponent, _root, 0);
    this.overlay = overlay;
    this.headerImage = headerImage;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.ageText = ageText;
    this.durationText = durationText;
    this.normalUserLayout = normalUserLayout;
    this.amountLabel = amountLabel;
    this.amountIcon = amountIcon;
    this.amountText = amountText;
    this.bonusLayout = bonusLayout;
    this.bonusLabel = bonusLabel;
    this.bonusText = bonusText;
    this.balanceLayout = balanceLayout;
    this.balanceLabel = balanceLabel;
    this.balanceText = balanceText;
    this.reportButton = reportButton;
    this.chatButton = chatButton;
    this.closeButton = closeButton;
  }
}
