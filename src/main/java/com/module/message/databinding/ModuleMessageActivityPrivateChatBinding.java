package com.module.message.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Binding for the module_message_activity_private_chat layout: the views the module's code reads by field. */
public abstract class ModuleMessageActivityPrivateChatBinding extends ViewDataBinding {
  public final TextView backButton;
  public final TextView titleText;
  public final TextView videoCallButton;
  public final TextView voiceCallButton;
  public final SwipeRefreshLayout refreshLayout;
  public final RecyclerView recyclerView;
  public final TextView freeLimitView;
  public final TextView imageButton;
  public final EditText inputEdit;
  public final TextView giftButton;
  public final TextView sendButton;
  public final FrameLayout giftAnimContainer;
  public final FrameLayout giftPanelContainer;

  protected ModuleMessageActivityPrivateChatBinding(Object _bindingComponent, View _root,
      TextView backButton,
      TextView titleText,
      TextView videoCallButton,
      TextView voiceCallButton,
      SwipeRefreshLayout refreshLayout,
      RecyclerView recyclerView,
      TextView freeLimitView,
      TextView imageButton,
      EditText inputEdit,
      TextView giftButton,
      TextView sendButton,
      FrameLayout giftAnimContainer,
      FrameLayout giftPanelContainer) {
    super(_bindingComponent, _root, 0);
    this.backButton = backButton;
    this.titleText = titleText;
    this.videoCallButton = videoCallButton;
    this.voiceCallButton = voiceCallButton;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.freeLimitView = freeLimitView;
    this.imageButton = imageButton;
    this.inputEdit = inputEdit;
    this.giftButton = giftButton;
    this.sendButton = sendButton;
    this.giftAnimContainer = giftAnimContainer;
    this.giftPanelContainer = giftPanelContainer;
  }
}
