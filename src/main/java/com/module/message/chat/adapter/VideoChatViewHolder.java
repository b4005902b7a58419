/*
 * View holder for video messages (view type 4, message type 4). Unlike the other holders, it calls
 * bindView on its VideoBubble rather than createView, and it attaches itself as the context-menu
 * listener of the view that call returns.
 */
package com.module.message.chat.adapter;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.module.message.MessageResources;
import com.module.message.chat.bubble.VideoBubble;

public class VideoChatViewHolder extends RecyclerView.ViewHolder
    implements View.OnCreateContextMenuListener {

  private CMessage message;

  public VideoChatViewHolder(View itemView) {
    super(itemView);
  }

  final void bind(int position, CMessage message, CUser user, ChatAdapter chatAdapter) {
    this.message = message;
    itemView.findViewById(MessageResources.IdRes.layout_content)
        .setVisibility(View.VISIBLE);
    // bindView must return a View here, because its result is chained straight into
    // setOnCreateContextMenuListener.
    new VideoBubble(position, this.message, user, chatAdapter)
        .bindView((ViewGroup) itemView, itemView.getContext())
        .setOnCreateContextMenuListener(this);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // Videos get only a copy item, and no items at all when no message was bound.
    if (message != null) {
      menu.add(0, MessageResources.IdRes.action_copy, 0, MessageResources.ErrorCode.copy);
    }
  }
}
