/*
 * View holder for audio messages (view type 5, message type 3). On each bind it builds a
 * VoiceBubble into its item view and makes itself the context-menu listener of the view that
 * bubble returns, offering only a copy item.
 */
package com.module.message.chat.adapter;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.module.message.MessageResources;
import com.module.message.chat.bubble.VoiceBubble;

public class AudioChatViewHolder extends RecyclerView.ViewHolder
    implements View.OnCreateContextMenuListener {

  private CMessage message;

  public AudioChatViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * Called from ChatAdapter.onBindViewHolder, including when a recycled holder is reused, so the
   * stored message and the bubble are replaced together.
   */
  final void bind(int position, CMessage message, CUser user, ChatAdapter chatAdapter) {
    this.message = message;
    itemView.findViewById(MessageResources.IdRes.layout_content)
        .setVisibility(View.VISIBLE);
    new VoiceBubble(position, this.message, user, chatAdapter)
        .createView((ViewGroup) itemView, itemView.getContext())
        .setOnCreateContextMenuListener(this);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // The message is null when the adapter had no entry at the bound position, and then the menu
    // stays empty.
    if (message != null) {
      menu.add(0, MessageResources.IdRes.action_copy, 0, MessageResources.ErrorCode.copy);
    }
  }
}
