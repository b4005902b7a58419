/*
 * View holder for call messages (view type 3, from message types 5 and 6). It renders them with a
 * TextBubble and registers itself as the context-menu listener of the view the bubble returns.
 */
package com.module.message.chat.adapter;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.module.message.MessageResources;
import com.module.message.chat.bubble.TextBubble;

public class CallChatViewHolder extends RecyclerView.ViewHolder
    implements View.OnCreateContextMenuListener {

  private CMessage message;

  public CallChatViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * Runs on every bind, including rebinding a recycled holder, so the stored message always
   * belongs to the bubble that was built last.
   */
  final void bind(int position, CMessage message, CUser user, ChatAdapter chatAdapter) {
    this.message = message;
    itemView.findViewById(MessageResources.IdRes.layout_content)
        .setVisibility(View.VISIBLE);
    new TextBubble(position, this.message, user, chatAdapter)
        .createView((ViewGroup) itemView, itemView.getContext())
        .setOnCreateContextMenuListener(this);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // Copy and delete are offered only when a message was bound. The item ids are what a selection
    // handler receives through MenuItem.getItemId to tell them apart.
    if (message != null) {
      menu.add(0, MessageResources.IdRes.action_copy, 0, MessageResources.ErrorCode.copy);
      menu.add(0, MessageResources.IdRes.action_delete, 0, MessageResources.ErrorCode.delete);
    }
  }
}
