/*
 * Backs a grid of like items where several can be chosen, up to a limit of 3 by default. Each
 * item's isSelect flag is the stored choice and is what getSelectedCount counts, while
 * selectedStates mirrors it per position and is what a click toggles. getView styles each cell
 * from the flag and tags its container with the position. A click flips the state, restyles the
 * cell, writes both records and tells the listener the new count and the limit.
 */
package com.module.recommend.select.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollelix.android.protocols.entity.ConditionSelectListEntity.LikeItem;
import com.module.recommend.ResourceIds;

import java.util.List;

public final class SelectConditionAdapter extends BaseAdapter {

    public List<LikeItem> items;
    private Context context;
    private LayoutInflater inflater;
    private int maxSelectCount = 3;
    private OnSelectedChangeListener listener;
    /**
     * Maps position to selected; an absent position reads as false.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();

    public SelectConditionAdapter(Context context, List<LikeItem> data) {
        this.items = data;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes of the item's root are not
            // applied.
            convertView = inflater.inflate(ResourceIds.ItemTypes.conditionItem, null);
        }
        LikeItem itemData = items.get(position);
        boolean isSelect = itemData.isSelect;
        View view = convertView.findViewById(ResourceIds.IdResources.itemContainer);
        setItemBackground(view, isSelect);
        // The position tag is how onItemClick and setItemSelected find the item.
        view.setTag(position);
        view.setOnClickListener(v -> onItemClick(v));
        TextView textView = convertView.findViewById(ResourceIds.IdResources.itemName);
        textView.setText(itemData.name);
        setItemTextState(textView, isSelect);
        // Binding a selected item records it in selectedStates, so the first click on it deselects
        // it.
        if (isSelect) {
            setItemSelected(view, true);
        }
        return convertView;
    }

    /**
     * Counts items whose isSelect flag is set, including items not yet bound to a view.
     */
    public int getSelectedCount() {
        int count = 0;
        for (LikeItem item : items) {
            if (item.isSelect) {
                count++;
            }
        }
        return count;
    }

    /**
     * A limit of 0 or less blocks every new selection by click, while deselecting still works.
     */
    public final void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    private void onItemClick(View view) {
        int pos = (int) view.getTag();
        boolean select = !selectedStates.get(pos);
        // Example with limit 3 and three items selected: a click on an unselected item is ignored,
        // while a click on a selected one still deselects it because select is false.
        if (!(maxSelectCount > getSelectedCount()) && select) {
            return;
        }
        setItemBackground(view, select);
        setItemTextState(view.findViewById(ResourceIds.IdResources.itemName), select);
        setItemSelected(view, select);
        if (listener != null) {
            // Reported after the flag is written, so the count includes this click.
            listener.onSelectedChanged(getSelectedCount(), maxSelectCount);
        }
    }

    private static void setItemBackground(View view, boolean selected) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(selected ? ResourceIds.Drawables.itemBgSelected : ResourceIds.Drawables.itemBgNormal);
    }

    private void setItemTextState(View view, boolean selected) {
        if (!(view instanceof TextView)) {
            return;
        }
        int colorId = selected ? ResourceIds.Colors.itemTextSelected : ResourceIds.Colors.itemTextNormal;
        ((TextView) view).setTextColor(context.getResources().getColor(colorId));
    }

    private void setItemSelected(View view, boolean isSelect) {
        if (view == null) {
            return;
        }
        // Requires the position tag set in getView.
        int pos = (int) view.getTag();
        if (isSelect) {
            selectedStates.put(pos, isSelect);
        } else {
            selectedStates.delete(pos);
        }
        // Keeps the item flag in step with selectedStates so getSelectedCount sees the change.
        items.get(pos).isSelect = isSelect;
    }

    public interface OnSelectedChangeListener {
        void onSelectedChanged(int selectedCount, int maxCount);
    }
}
