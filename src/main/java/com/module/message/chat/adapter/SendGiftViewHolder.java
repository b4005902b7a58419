/*
 * Draws message type 8 entries by making the content layout visible and building a GiftCardBubble
 * into the item view. It keeps the bound message so the context-menu callback can check whether
 * one is present.
 */
package com.module.message.chat.adapter;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.module.message.MessageResources;
import com.module.message.chat.bubble.GiftCardBubble;

/**
 * Holder for view type 8 (message type 8); despite the class name it renders an
 * GiftCardBubble, with copy and delete.
 */
public class SendGiftViewHolder extends RecyclerView.ViewHolder
    implements View.OnCreateContextMenuListener {

  private CMessage message;

  public SendGiftViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * The menu listener goes on the view returned by createView rather than on itemView itself, so
   * the menu is built for presses that reach that view.
   */
  final void bind(int position, CMessage message, CUser user, ChatAdapter chatAdapter) {
    this.message = message;
    itemView.findViewById(MessageResources.IdRes.layout_content)
        .setVisibility(View.VISIBLE);
    new GiftCardBubble(position, this.message, user, chatAdapter)
        .createView((ViewGroup) itemView, itemView.getContext())
        .setOnCreateContextMenuListener(this);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // Nothing is added when bind received a null message. Otherwise both items share group 0 and
    // order 0 and show in the order added.
    if (message != null) {
      menu.add(0, MessageResources.IdRes.action_copy, 0, MessageResources.ErrorCode.copy);
      menu.add(0, MessageResources.IdRes.action_delete, 0, MessageResources.ErrorCode.delete);
    }
  }
}
