/*
 * Feeds chat messages into a RecyclerView. getItemViewType turns each message's type into a view
 * type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands the
 * message, the current user and this adapter to that holder's bind. The message list is the one
 * passed to the constructor and is shared with callers through getMessages. addMessage appends
 * with an item-insert notice, while updateMessage patches an entry found by uuid and redraws
 * everything. Out-of-range positions resolve to a null message and view type 1.
 */
package com.module.message.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.module.message.MessageResources;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * The constructor replaces this with its own list, which it keeps by reference, so the caller,
   * getMessages and this adapter all see the same list. It must not be null, because getItemCount
   * reads its size.
   */
  private List<CMessage> messages = new ArrayList<CMessage>();
  private CUser user;
  private Context context;
  /**
   * Only stored and returned through getPosition and setPosition; onBindViewHolder uses its own
   * position parameter, not this field.
   */
  private int position;
  private LayoutInflater inflater;

  public ChatAdapter(Context context, CUser user, List<CMessage> cMessages) {
    this.context = context;
    this.user = user;
    this.messages = cMessages;
    inflater = LayoutInflater.from(context);
  }

  public final int getPosition() {
    return position;
  }

  public final void setPosition(int position) {
    this.position = position;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // View types come from getItemViewType: 2 image, 3 call, 4 video, 5 audio, and 8 and 9 card
    // holders. Any other value, including 1, falls through to the text holder.
    if (viewType == 2) {
      return new ImageChatViewHolder(
          inflater.inflate(MessageResources.LayoutRes.item_chat_image, parent, false));
    }
    if (viewType == 3) {
      return new CallChatViewHolder(
          inflater.inflate(MessageResources.LayoutRes.item_chat_call, parent, false));
    }
    if (viewType == 4) {
      return new VideoChatViewHolder(
          inflater.inflate(MessageResources.LayoutRes.item_chat_video, parent, false));
    }
    if (viewType == 5) {
      return new AudioChatViewHolder(
          inflater.inflate(MessageResources.LayoutRes.item_chat_audio, parent, false));
    }
    if (viewType == 8) {
      return new SendGiftViewHolder(
          inflater.inflate(MessageResources.LayoutRes.item_chat_send_gift, parent, false));
    }
    if (viewType == 9) {
      return new RequireGiftViewHolder(
          inflater.inflate(MessageResources.LayoutRes.item_chat_require_gift, parent, false));
    }
    return new TextChatViewHolder(
        inflater.inflate(MessageResources.LayoutRes.item_chat_text, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Dispatches on the holder's class because each holder type has its own bind method. A holder
    // of any other class is left unbound.
    if (holder instanceof TextChatViewHolder) {
      ((TextChatViewHolder) holder).bind(position, getMessage(position), user, this);
    } else if (holder instanceof ImageChatViewHolder) {
      ((ImageChatViewHolder) holder).bind(position, getMessage(position), user, this);
    } else if (holder instanceof CallChatViewHolder) {
      ((CallChatViewHolder) holder).bind(position, getMessage(position), user, this);
    } else if (holder instanceof VideoChatViewHolder) {
      ((VideoChatViewHolder) holder).bind(position, getMessage(position), user, this);
    } else if (holder instanceof AudioChatViewHolder) {
      ((AudioChatViewHolder) holder).bind(position, getMessage(position), user, this);
    } else if (holder instanceof SendGiftViewHolder) {
      ((SendGiftViewHolder) holder).bind(position, getMessage(position), user, this);
    } else if (holder instanceof RequireGiftViewHolder) {
      ((RequireGiftViewHolder) holder).bind(position, getMessage(position), user, this);
    }
  }

  @Override
  public int getItemCount() {
    return messages.size();
  }

  @Override
  public int getItemViewType(int position) {
    CMessage message = getMessage(position);
    // Message types map to the view types handled in onCreateViewHolder; 1 is plain text.
    int viewType = 1;
    // For example, msgType 6 gives view type 3 (the call holder), while msgType 7 matches no
    // branch and keeps 1. A null message from an out-of-range position also keeps 1.
    if (message != null) {
      if (message.getMsgType() == 2) {
        viewType = 2;
      } else if (message.getMsgType() != 1) {
        if (message.getMsgType() == 5
            || message.getMsgType() == 6) {
          viewType = 3;
        } else if (message.getMsgType() == 4) {
          viewType = 4;
        } else if (message.getMsgType() == 3) {
          viewType = 5;
        } else if (message.getMsgType() == 8) {
          viewType = 8;
        } else if (message.getMsgType() == 9) {
          viewType = 9;
        }
      }
    }
    return viewType;
  }

  public final void updateMessage(CMessage message) {
    int position = -1;
    for (int i = 0; i < messages.size(); i++) {
      // Takes the first entry whose uuid equals the incoming one. Entries with a null uuid are
      // skipped, and an incoming null uuid matches nothing, so nothing changes.
      if (messages.get(i).getUuid() != null
          && messages.get(i).getUuid().equals(message.getUuid())) {
        position = i;
        break;
      }
    }
    if (position >= 0 && position < messages.size()) {
      // Only state and content are copied onto the stored object, and the rest of it is kept.
      // notifyDataSetChanged then rebinds every visible row, not just the patched one.
      messages.get(position).setState(message.getState());
      messages.get(position).setContent(message.getContent());
      notifyDataSetChanged();
    }
  }

  public final void addMessage(CMessage message) {
    // The size is read before the add, so it is the new item's index. With 3 messages, the new one
    // lands at index 3, which is what notifyItemInserted reports.
    int position = messages.size();
    messages.add(message);
    notifyItemInserted(position);
  }

  private CMessage getMessage(int position) {
    // Returns null instead of throwing for positions outside the list; getItemViewType turns that
    // into the text view type.
    if (position >= 0 && position < messages.size()) {
      return messages.get(position);
    }
    return null;
  }

  /**
   * Returns the live list, not a copy, so edits made through it happen without the adapter's
   * change notifications.
   */
  public final List<CMessage> getMessages() {
    return messages;
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    // Drops any long-click listener on the item view before the holder is reused, so it does not
    // carry over to the next message bound here.
    holder.itemView.setOnLongClickListener(null);
    super.onViewRecycled(holder);
  }
}
