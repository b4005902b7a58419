package com.sollelix.android.common.view.gridviewpager2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.view.gridviewpager2.arrangement.AdaptiveArrangement;
import com.sollelix.android.common.view.gridviewpager2.arrangement.Arrangement;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a paged grid (two rows of four per page, laid out by a horizontal GridLayoutManager):
 * the data is arranged page by page so each page reads row by row, and the last page is padded
 * with nulls. Positions are those of the arranged list; a click selects the clicked item.
 */
public abstract class GridPagerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view, int position);
    }

    private static final int ROWS = 2;
    private static final int COLUMNS = 4;

    protected final Context context;
    protected int selectedPosition = -1;
    private final ArrayList<T> datas = new ArrayList<>();
    private final Arrangement<T> arrangement = new AdaptiveArrangement<>(ROWS, COLUMNS);
    private OnItemClickListener itemClickListener;

    public GridPagerAdapter(Context context) {
        this.context = context;
    }

    public abstract void bindItem(ViewHolderHelper holder, T value, int position);

    public abstract int getLayoutId(T value);

    /** Told the position whose page should show; the default does nothing. */
    public void updatePage(int position) {
    }

    /** Called once for each holder created. */
    public void onCreateHolder(RecyclerView.ViewHolder viewHolder, ViewHolderHelper holder) {
    }

    public final int getPageSize() {
        return ROWS * COLUMNS;
    }

    public final int getPageCount() {
        return datas.size() / getPageSize();
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0 && old < datas.size()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < datas.size()) {
            notifyItemChanged(position);
        }
    }

    public final T getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < datas.size() ? datas.get(selectedPosition) : null;
    }

    public final ArrayList<T> getDatas() {
        return datas;
    }

    public final void setDatas(List<T> list) {
        datas.clear();
        datas.addAll(arrangement.arrange(list));
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(datas.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolderHelper helper = ViewHolderHelper.obtain(context, parent, viewType);
        final RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(helper.getItemView()) {
        };
        helper.getItemView().setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION && datas.get(position) != null) {
                itemClickListener.onItemClick(viewHolder, v, position);
            }
        });
        onCreateHolder(viewHolder, helper);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolderHelper) holder.itemView.getTag(), datas.get(position), position);
    }
}
