/*
 * Feeds a RecyclerView with gift messages, showing each one as either a send-gift row or a
 * require-gift row. getItemViewType maps message type 8 to view type 1 and everything else to 2.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder chooses how to
 * bind by the holder's class. Only require-gift rows receive the chat user. addMessage appends one
 * item and notifies a single insertion.
 */
package com.module.message.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.module.message.MessageResources;

import java.util.ArrayList;
import java.util.List;

public class CallGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CMessage> messages = new ArrayList<>();
    private LayoutInflater inflater;
    private ChatUserEntity user;

    public CallGiftAdapter(
            Context context,
            ChatUserEntity user,
            List<CMessage> messages
    ) {
        this.context = context;
        // The caller's list is kept by reference, so the field's initial empty list is dropped.
        // Changes made by either side show up in both, including appends done by addMessage.
        this.messages = messages;
        this.user = user;

        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(MessageResources.LayoutRes.send_gift_item, parent, false);
            return new SendGiftViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(MessageResources.LayoutRes.require_gift_item, parent, false);
            return new RequireGiftViewHolder(view);
        } else {
            View view = inflater.inflate(MessageResources.LayoutRes.send_gift_item, parent, false);
            return new SendGiftViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SendGiftViewHolder) {
            ((SendGiftViewHolder) holder).bind(getMessage(position));
        } else if (holder instanceof RequireGiftViewHolder) {
            ((RequireGiftViewHolder) holder).bind(getMessage(position), user);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        CMessage item = getMessage(position);
        if (item != null) {
            int type = item.getMsgType();
            if (type == 8)
                return 1;
        }

        // A null item from an out-of-range position also lands here and gets the require-gift
        // type.
        return 2;
    }

    private CMessage getMessage(int position) {
        if (position >= 0 && position < messages.size()) {
            return messages.get(position);
        } else {
            return null;
        }
    }

    public void addMessage(CMessage message) {
        // The size is read before adding, so it equals the new item's index. For example, with 3
        // items the new one is inserted at position 3.
        int position = messages.size();
        messages.add(message);
        notifyItemInserted(position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

}
