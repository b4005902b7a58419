/*
 * Draws message type 9 entries by making the content layout visible and building an
 * ActivityCardBubble into the item view. The holder keeps the bound message so its context-menu
 * callback knows whether anything is bound.
 */
package com.module.message.chat.adapter;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.module.message.MessageResources;
import com.module.message.chat.bubble.ActivityCardBubble;

/**
 * Holder for view type 9 (message type 9); renders a ActivityCardBubble and offers copy and delete.
 */
public class RequireGiftViewHolder extends RecyclerView.ViewHolder
    implements View.OnCreateContextMenuListener {

  private CMessage message;

  public RequireGiftViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * Called from ChatAdapter.onBindViewHolder for each position. The message may be null when the
   * position lies outside the adapter's list.
   */
  final void bind(int position, CMessage message, CUser user, ChatAdapter chatAdapter) {
    this.message = message;
    itemView.findViewById(MessageResources.IdRes.layout_content)
        .setVisibility(View.VISIBLE);
    new ActivityCardBubble(position, this.message, user, chatAdapter)
        .createView((ViewGroup) itemView, itemView.getContext())
        .setOnCreateContextMenuListener(this);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // Both items use group 0 and order 0, so they appear in the order added: copy, then delete.
    if (message != null) {
      menu.add(0, MessageResources.IdRes.action_copy, 0, MessageResources.ErrorCode.copy);
      menu.add(0, MessageResources.IdRes.action_delete, 0, MessageResources.ErrorCode.delete);
    }
  }
}
