package com.sollelix.android.common.view.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.view.dialog.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet listing options under an optional title, with a cancel button below them.
 */
public class ActionSheetDialog extends Dialog {
    private final List<String> options;
    private String title;
    private boolean titleShown = true;
    private String cancelText;
    private int titleColor;
    private int itemColor;
    private int itemSelectedColor;
    private int cancelColor;
    private int dividerColor;
    private OnItemClickListener itemClickListener;

    private TextView titleView;
    private ListView listView;
    private TextView cancelView;

    public ActionSheetDialog(Context context, String[] items) {
        super(context);
        options = new ArrayList<>(Arrays.asList(items == null ? new String[0] : items));
        reset();
    }

    /** Back to the default colours, title and cancel text; the options stay. */
    public void reset() {
        Context context = getContext();
        title = null;
        titleShown = true;
        cancelText = context.getString(AppResources.StringIds.action_sheet_cancel);
        titleColor = context.getResources().getColor(com.sollelix.android.R.color.action_sheet_title);
        itemColor = context.getResources().getColor(AppResources.ColorRes.action_sheet_item_color);
        itemSelectedColor = itemColor;
        cancelColor = context.getResources().getColor(AppResources.ColorRes.action_sheet_cancel_color);
        dividerColor = context.getResources().getColor(AppResources.ColorRes.action_sheet_divider_color);
        applyStyle();
    }

    // The sheet is built when first shown; these calls only name the default set-up.
    public void initView() {
    }

    public void setup() {
    }

    public void configLayout() {
    }

    public void configStyle() {
    }

    public void applyDefaultStyle() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(itemColor);
                return view;
            }
        });
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            ((TextView) view).setTextColor(itemSelectedColor);
            if (itemClickListener != null) {
                itemClickListener.onOperItemClick(parent, view, position, id);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView = new TextView(context);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelView.setPadding(pad, pad, pad, pad);
        cancelView.setOnClickListener(v -> cancel());
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        root.addView(cancelView, cancelParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        applyStyle();
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    private void applyStyle() {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setVisibility(titleShown && title != null ? View.VISIBLE : View.GONE);
        cancelView.setText(cancelText);
        cancelView.setTextColor(cancelColor);
        listView.setDivider(new ColorDrawable(dividerColor));
        listView.setDividerHeight(1);
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }

    public void setTitle(String title) {
        this.title = title;
        titleShown = true;
        applyStyle();
    }

    public void hideTitle() {
        titleShown = false;
        applyStyle();
    }

    public void setTitleColor(int color) {
        titleColor = color;
        applyStyle();
    }

    public void setTitleTextColor(int color) {
        setTitleColor(color);
    }

    public void setItemColor(int color) {
        itemColor = color;
        itemSelectedColor = color;
        applyStyle();
    }

    public void setItemTextColor(int color) {
        setItemColor(color);
    }

    public void setOptionTextColor(int color) {
        setItemColor(color);
    }

    public void setTextColor(int color) {
        setItemColor(color);
    }

    public void setItemNormalColor(int color) {
        itemColor = color;
        applyStyle();
    }

    public void setItemSelectedColor(int color) {
        itemSelectedColor = color;
    }

    public void setCancelColor(int color) {
        cancelColor = color;
        applyStyle();
    }

    public void setCancelTextColor(int color) {
        setCancelColor(color);
    }

    public void setCancelText(String text) {
        cancelText = text;
        applyStyle();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        applyStyle();
    }

    public void addOption(String option) {
        options.add(option);
        applyStyle();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnOperItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
