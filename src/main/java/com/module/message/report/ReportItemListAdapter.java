/*
 * Displays report reasons, each row with a title and a selection icon. Tapping the icon flips that
 * item's isSelect flag and redraws the list. The adapter holds the caller's list itself, so
 * getItems returns the same objects whose flags the dialog reads when it submits.
 */
package com.module.message.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.message.MessageResources;
import com.module.message.report.model.ReportItem;

import java.util.ArrayList;
import java.util.List;

public class ReportItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    private List<ReportItem> items = new ArrayList<>();

    public ReportItemListAdapter(Context context, List<ReportItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(MessageResources.LayoutRes.reportItem, parent, false);
        return new ReportItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportItem item = null;
        // If the position is out of range, item stays null and the holder is left unbound.
        if (position >= 0 && position < items.size()) {
            item = items.get(position);
        }

        if (item != null) {
            // The cast holds because onCreateViewHolder only creates ReportItemViewHolder.
            ReportItemViewHolder viewHolder = (ReportItemViewHolder) holder;
            viewHolder.bind(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final List<ReportItem> getItems() {
        return items;
    }

    public class ReportItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView selectIcon;

        public ReportItemViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(MessageResources.IdRes.title);
            selectIcon = itemView.findViewById(MessageResources.IdRes.selectIcon);
        }

        public final void bind(ReportItem item, int position) {
            // The icon is chosen from the flag on every bind because recycled holders still show
            // the previous row's state.
            int imgResId = item.isSelect ?
                    MessageResources.DrawableRes.selected : MessageResources.DrawableRes.unselected;
            selectIcon.setImageResource(imgResId);

            title.setText(item.reportContent);
            // Each bind replaces the previous listener; the new one captures this bind's position
            // to find the item to toggle.
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.get(position).isSelect = !items.get(position).isSelect;
                    // Rebinding every row refreshes the toggled icon.
                    ReportItemListAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
