/*
 * Default view holder: ChatAdapter uses it for view type 1 and for any view type it does not
 * otherwise map. It renders the message through a TextContentBubble and offers copy and delete
 * items in its context menu.
 */
package com.module.message.chat.adapter;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.module.message.MessageResources;
import com.module.message.chat.bubble.TextContentBubble;

public class TextChatViewHolder extends RecyclerView.ViewHolder
    implements View.OnCreateContextMenuListener {

  private CMessage message;

  public TextChatViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * Because this holder is the fallback, unmapped message types also reach here, and a null
   * message comes here when the position is out of range.
   */
  final void bind(int position, CMessage message, CUser user, ChatAdapter chatAdapter) {
    this.message = message;
    itemView.findViewById(MessageResources.IdRes.layout_content)
        .setVisibility(View.VISIBLE);
    new TextContentBubble(position, this.message, user, chatAdapter)
        .createView((ViewGroup) itemView, itemView.getContext())
        .setOnCreateContextMenuListener(this);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // A bound message is required. Copy is added before delete, and with equal order values they
    // keep that sequence.
    if (message != null) {
      menu.add(0, MessageResources.IdRes.action_copy, 0, MessageResources.ErrorCode.copy);
      menu.add(0, MessageResources.IdRes.action_delete, 0, MessageResources.ErrorCode.delete);
    }
  }
}
