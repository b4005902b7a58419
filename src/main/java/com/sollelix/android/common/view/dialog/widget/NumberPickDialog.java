package com.sollelix.android.common.view.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sollelix.android.AppResources;

/**
 * Bottom dialog picking one whole number from a range; confirm reports the value.
 */
public class NumberPickDialog extends Dialog {
    public interface OnValueSelectedListener {
        void onValueSelected(NumberPickDialog dialog, int value);
    }

    private int min;
    private int max;
    private int value;
    private String title;
    private OnValueSelectedListener listener;
    private NumberPicker picker;

    public NumberPickDialog(Context context) {
        super(context);
    }

    public NumberPickDialog setRange(int max, int min, int current) {
        this.max = Math.max(max, min);
        this.min = Math.min(max, min);
        this.value = Math.max(this.min, Math.min(this.max, current));
        return this;
    }

    public NumberPickDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public NumberPickDialog setOnValueSelectedListener(OnValueSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.defaultBackgroundColor));
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        root.addView(titleView);
        picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        root.addView(picker);
        TextView confirm = new TextView(context);
        confirm.setGravity(Gravity.CENTER);
        confirm.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        confirm.setText(AppResources.StringIds.confirm);
        confirm.setTextColor(context.getResources().getColor(AppResources.ColorRes.confirmEnabled));
        confirm.setOnClickListener(v -> {
            value = picker.getValue();
            if (listener != null) {
                listener.onValueSelected(this, value);
            }
            dismiss();
        });
        root.addView(confirm);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
