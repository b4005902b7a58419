/*
 * Backs a single-choice list of sort items, tracking the current choice both by position and by
 * the view showing it. getView shows an item as chosen when its flag is set, or when it is the
 * first item and no flag is set, and records that choice. A click moves the choice to another
 * item: selectItem clears the old item's flag and sets the new one, and the old and new views swap
 * styling.
 */
package com.module.recommend.select.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollelix.android.protocols.entity.ConditionSelectListEntity.SortItem;
import com.module.recommend.ResourceIds;

import java.util.List;

public final class SortConditionAdapter extends BaseAdapter {

    public List<SortItem> items;
    private Context context;
    private LayoutInflater inflater;
    private View selectedView = null;
    /**
     * -1 means nothing has been recorded yet, so no item flag needs clearing on the first choice.
     */
    private int selectedPosition = -1;

    public SortConditionAdapter(Context context, List<SortItem> items) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            convertView = inflater.inflate(ResourceIds.ItemTypes.conditionItem, null);
        }
        SortItem itemData = items.get(position);
        boolean isSelect;
        if (itemData.isSelect) {
            isSelect = true;
        } else {
            // the first item counts as selected while no item is selected
            boolean closest = true;
            // Binding position 0 scans every item to check that none is flagged.
            if (position == 0) {
                for (SortItem item : items) {
                    if (item.isSelect) {
                        closest = false;
                        break;
                    }
                }
            } else {
                closest = false;
            }
            isSelect = closest;
        }
        View view = convertView.findViewById(ResourceIds.IdResources.itemContainer);
        view.setOnClickListener(v -> onItemClick(v));
        // the tag holds the item position for the click handler
        view.setTag(position);
        TextView tagView = convertView.findViewById(ResourceIds.IdResources.itemName);
        tagView.setText(itemData.name);
        setItemBackground(view, isSelect);
        setItemTextState(view, isSelect);
        // Selecting here writes the flag, so once position 0 is bound as the default choice its
        // item is flagged in the data; the tag set above must come first because selectItem reads
        // it.
        if (isSelect) {
            selectItem(view);
        }
        return convertView;
    }

    private void onItemClick(View view) {
        // Captured before selectItem, which overwrites selectedView with the clicked view.
        View preSelectedView = selectedView;
        // Example: with item 0 chosen, clicking item 2 clears item 0's flag, flags item 2 and
        // restyles both views; clicking item 2 again returns false and changes nothing, so a
        // choice cannot be cleared by clicking.
        if (selectItem(view)) {
            setItemBackground(preSelectedView, false);
            setItemTextState(preSelectedView, false);
            setItemBackground(view, true);
            setItemTextState(view, true);
        }
    }

    private static void setItemBackground(View view, boolean selected) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(selected ? ResourceIds.Drawables.itemBgSelected : ResourceIds.Drawables.itemBgNormal);
    }

    private boolean selectItem(View view) {
        if (view == null) {
            return false;
        }
        int position = (int) view.getTag();
        // Rebinding the chosen position points selectedView at the view now showing it, leaves the
        // flags alone and returns false, so the caller does no restyling.
        if (position == selectedPosition) {
            selectedView = view;
            return false;
        }
        if (selectedPosition >= 0) {
            items.get(selectedPosition).isSelect = false;
        }
        SortItem sortItem = items.get(position);
        sortItem.isSelect = true;
        selectedView = view;
        selectedPosition = position;
        return true;
    }

    /**
     * Takes the item container and finds its name view inside; a null container or a result that
     * is not a TextView leaves the colour unchanged.
     */
    private void setItemTextState(View view, boolean selected) {
        if (view == null) {
            return;
        }
        View textView = view.findViewById(ResourceIds.IdResources.itemName);
        if (!(textView instanceof TextView)) {
            return;
        }
        int colorId = selected ? ResourceIds.Colors.itemTextSelected : ResourceIds.Colors.itemTextNormal;
        ((TextView) textView).setTextColor(context.getResources().getColor(colorId));
    }
}
