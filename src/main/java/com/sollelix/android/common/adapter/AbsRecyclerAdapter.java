/*
 * Generic RecyclerView adapter over a list, where each item's type is also the layout resource
 * inflated for it. Each holder pairs an inflated ViewHolderHelper with a RecyclerViewHolder that
 * forwards clicks and long clicks to optional listeners. Every bind stores the item in the
 * helper's tag and then calls the subclass's bind. Add, replace and clear change the list and send
 * matching notifications, and reverseOrder puts new items first.
 */
package com.sollelix.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.adapter.binder.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRecyclerAdapter<T> extends RecyclerView.Adapter implements ItemBinder<T> {

    /**
     * Backing list; getItems returns it as is, so changes made through that reference send no
     * notifications.
     */
    protected ArrayList<T> data = new ArrayList<>();

    protected final Context context;

    protected boolean reverseOrder;// 逆序添加
    private int selectedPosition = -1;

    // 第二个参数未使用
    public AbsRecyclerAdapter(Context context, byte reserved) {
        this.context = context;
        reverseOrder = false;
    }

    public AbsRecyclerAdapter(Context context) {
        this(context, (byte) 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, that is, from getItemType, and is used here
        // directly as the layout resource id to inflate.
        ViewHolderHelper helper = ViewHolderHelper.createHolder(context, parent, viewType);

        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(helper.getItemView(), helper);
        // Runs once per created holder, not once per bind, so it suits work that does not depend
        // on the item, such as attaching child listeners.
        this.bindItem(recyclerViewHolder, helper);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderHelper helper = bindHolderItem(holder, position);
        T item = getItem(position);
        this.bind(helper, item, position);
    }

    private ViewHolderHelper bindHolderItem(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder)holder;
        ViewHolderHelper helper = recyclerViewHolder.helper;
        helper.tag = getItem(position);
        return helper;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
        // With no payloads, the base adapter falls back to the two-argument onBindViewHolder; with
        // payloads, the same full bind runs anyway, so payload contents are never inspected.
        if (list.isEmpty()) {
            super.onBindViewHolder(holder, i, list);
            return;
        }
        ViewHolderHelper helper = bindHolderItem(holder,i);
        T item = getItem(i);
        this.bind(helper, item, i);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(getItem(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public T getItem(int position) {
        // Out-of-range positions, such as NO_POSITION (-1) from a holder being removed, give null
        // instead of throwing.
        if(position >= 0 && position < data.size()){
            return data.get(position);
        }
        else{
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected void dispatchItemClick(RecyclerView.ViewHolder holder, View v, int position) {
        if (clickListener != null) {
            clickListener.onItemClick(holder, v, position);
        }
    }

    public final void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public final void addItem(T item) {
        // In reverse order the item goes to index 0, otherwise to the end; for example, with 3
        // items the forward case notifies an insert at 3.
        if(reverseOrder){
            data.add(0, item);
            notifyItemInserted(0);
            return;
        }
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void addItems(List<T> items) {
        if (items == null || items.size() < 0) {
            return;
        }

        if(reverseOrder){
            // Walking the input backward while inserting at 0 keeps its order ahead of the old
            // items: data [x] plus [a, b] becomes [b, x], then [a, b, x].
            for(int i = items.size()-1; i >= 0 ; i--){
                T item = items.get(i);
                data.add(0, item);
            }
            notifyItemRangeInserted(0, items.size());
        }else{
            data.addAll(items);
            // After addAll the inserted range starts at the old size; for example, 3 items plus 2
            // gives size 5 and notifies start 3, count 2.
            notifyItemRangeInserted(data.size() - items.size(), items.size());
        }
    }

    public void replaceItems(List<T> items) {
        if (items == null || items.size() < 0) {
            clearItems();
            return;
        }
        data.clear();
        if(reverseOrder){
            // Because data was just cleared, backward insertion at index 0 gives the same order as
            // addAll, so both branches end in input order.
            for(int i = items.size()-1; i >= 0 ; i--){
                T item = items.get(i);
                data.add(0, item);
            }
        }else{
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public final void clearItems() {
        data.clear();
        notifyDataSetChanged();
    }

    public void bindItem(RecyclerView.ViewHolder holder, ViewHolderHelper helper) {
    }

    private OnItemClickListener clickListener;

    private OnItemLongClickListener longClickListener;

    public final ArrayList<T> getItems() {
        return data;
    }

    public interface OnItemClickListener {
        /**
         * 单击事件
         */
        void onItemClick(RecyclerView.ViewHolder holder, View v, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * 内部类 ViewHolderHelper 方式,ViewHolder
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        ViewHolderHelper helper;

        public RecyclerViewHolder(View itemView, ViewHolderHelper helper) {
            super(itemView);
            this.helper = helper;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatchItemClick(RecyclerViewHolder.this, view ,getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The long click is reported as consumed only when a listener is set, so
                    // without one the view's default handling continues.
                    if(longClickListener != null){
                        longClickListener.onItemLongClick(getAdapterPosition());
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
