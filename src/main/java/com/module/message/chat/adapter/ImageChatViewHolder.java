/*
 * View holder for image messages (view type 2, message type 2). Each bind builds an ImageBubble
 * into the item view and sets this holder as the context-menu listener of the view the bubble
 * returns.
 */
package com.module.message.chat.adapter;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.module.message.MessageResources;
import com.module.message.chat.bubble.ImageBubble;

public class ImageChatViewHolder extends RecyclerView.ViewHolder
    implements View.OnCreateContextMenuListener {

  private CMessage message;

  public ImageChatViewHolder(View itemView) {
    super(itemView);
  }

  final void bind(int position, CMessage message, CUser user, ChatAdapter chatAdapter) {
    this.message = message;
    itemView.findViewById(MessageResources.IdRes.layout_content)
        .setVisibility(View.VISIBLE);
    // The bubble gets the position and the adapter along with the message and user. A new bubble
    // is created on every bind rather than reused.
    new ImageBubble(position, this.message, user, chatAdapter)
        .createView((ViewGroup) itemView, itemView.getContext())
        .setOnCreateContextMenuListener(this);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // Images get only a copy item, and no items at all when no message was bound.
    if (message != null) {
      menu.add(0, MessageResources.IdRes.action_copy, 0, MessageResources.ErrorCode.copy);
    }
  }
}
