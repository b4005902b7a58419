package com.module.message.msg_tab.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.message.MessageResources;
import com.module.message.chat.time.ChatTimeFormatter;
import com.module.message.databinding.ModuleMessageMessageItemBinding;
import com.module.message.msg_tab.helper.MessageBoxDataHelper;
import com.module.message.msg_tab.helper.MessageBoxDataHelper.InnerUIEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InnerUIEntity> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    private int longPressPosition;

    public MessageMainAdapter(Context context, List<InnerUIEntity> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public final int getLongPressPosition() {
        return this.longPressPosition;
    }

    public final void setLongPressPosition(int value) {
        this.longPressPosition = value;
    }

    public interface OnItemClickListener {

        void onItemClick(InnerUIEntity data);
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(MessageResources.layout.module_message_message_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        InnerUIEntity item = position >= 0 && position < items.size() ? items.get(position) : null;
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        viewHolder.bind(item);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                setLongPressPosition(holder.getAdapterPosition());
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        private ModuleMessageMessageItemBinding binding;

        public MessageViewHolder(View view) {
            super(view);
            this.binding = (ModuleMessageMessageItemBinding) DataBindingUtil.bind(view);
            view.setOnCreateContextMenuListener(this);
        }

        final void bind(InnerUIEntity entity) {
            if (entity == null) {
                return;
            }
            if (entity.headRid > 0) {
                String imageUri = "android.resource://" + context.getResources().getResourcePackageName(entity.headRid) +
                        "/" + context.getResources().getResourceTypeName(entity.headRid) + "/" + context.getResources().getResourceEntryName(entity.headRid);
                if (!imageUri.isEmpty()) {
                    AppHelper.getImageLoader().displayLocalImage(binding.avatarView.getContext(), imageUri, binding.avatarView, MessageResources.drawable.default_avatar);
                }
            } else if (StringUtils.isNotEmpty(entity.headUrl)) {
                AppHelper.getImageLoader().displayImage((Activity)context, ServerUrls.getDownloadUrl(entity.headUrl), binding.avatarView, MessageResources.drawable.default_avatar);
            } else {
                binding.avatarView.setImageResource(MessageResources.drawable.default_avatar);
            }

            binding.timeView.setText(entity.name);

            if (entity.time > 0) {
                binding.countView.setText(ChatTimeFormatter.format(entity.time));
                binding.countView.setVisibility(View.VISIBLE);
            } else {
                binding.countView.setVisibility(View.INVISIBLE);
            }
            binding.titleView.setText(entity.content);
            if (entity.unreadCount > 0) {
                binding.contentView.setVisibility(View.VISIBLE);
                binding.contentView.setText(entity.unreadCount >= 100 ? "99+" : String.valueOf(entity.unreadCount));
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) binding.contentView.getLayoutParams();
                p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                binding.contentView.setLayoutParams(p);
            } else {
                binding.contentView.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(entity);
                    }
                }
            });
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.add(0, MessageResources.id.menu_delete, 0, MessageResources.string.delete);
        }
    }

    public final void updateItem(int position, InnerUIEntity entity) {
        items.set(position, entity);
        MessageBoxDataHelper.sortByTime(items);
        notifyDataSetChanged();
    }

    public final void prependItems(List<InnerUIEntity> entities) {
        items.removeAll(entities);
        MessageBoxDataHelper.sortByTime(entities);
        items.addAll(0, entities);

        notifyDataSetChanged();
    }

    public final List<InnerUIEntity> getItems() {
        return items;
    }
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

}
