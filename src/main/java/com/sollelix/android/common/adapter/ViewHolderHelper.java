/*
 * Wraps one inflated layout and caches its child views by id, so repeated lookups during binding
 * avoid findViewById. Setters find a view, change it and return the helper, so calls can be
 * chained. The second set of names delegates to the numbered setters, except setText, which takes
 * any CharSequence. The helper is set as the item view's tag, and AbsRecyclerAdapter stores the
 * bound item in its tag field.
 */
package com.sollelix.android.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 持有一个 item 布局并缓存其中子 View 的辅助类
 */

public final class ViewHolderHelper {

    /**
     * A missing id stores null, so that id is looked up again on each call.
     */
    private final SparseArray<View> views; //直接存入ListView的View 的集合
    private View itemView;                 //当前ListView的row VIew
    private final Context context;         //当前上下文
    private int position;                  //当前位置
    private int layoutId;                  //当前布局ID

    Object tag;

    /**
     * Each call inflates a new layout; helpers are not pooled.
     */
    public static ViewHolderHelper obtain(Context context, ViewGroup parent, int layoutResId) {
        return createHolder(context, parent, layoutResId);
    }

    static ViewHolderHelper createHolder(Context context, ViewGroup parent, int layoutResId) {
        return new ViewHolderHelper(context, parent, layoutResId);
    }

    /**
     * 构造
     *
     * @param context  上下文
     * @param parent   父控件
     * @param layoutId 当前布局ID
     */
    private ViewHolderHelper(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        this.position = RecyclerView.NO_POSITION;
        this.layoutId = layoutId;
        this.views = new SparseArray<>();
        // Inflated against the parent for its layout params but not attached; the RecyclerView or
        // the caller adds it.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Lets code holding only the view get its helper back through getTag.
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Unchecked generic cast: asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public ViewHolderHelper setText2(int viewId, String value) {
        // An id not in this layout yields null, and the setter then throws NullPointerException.
        TextView textView = this.findView(viewId);
        textView.setText(value);
        return this;
    }

    public ViewHolderHelper setTextSelected(int viewId, CharSequence value) {
        TextView view = findView(viewId);
        view.setText(value);
        // The selected state also switches the TextView's selector-based drawables and colors.
        view.setSelected(true);
        return this;
    }

    public ViewHolderHelper setImageResource2(int viewId, int imgResId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(imgResId);
        return this;
    }


    public ViewHolderHelper setTextColor2(int viewId, int textColor) {
        TextView view = findView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolderHelper setImageBitmap2(int viewId, Bitmap bm) {
        ImageView imageView = findView(viewId);
        imageView.setImageBitmap(bm);
        return this;
    }

    public ViewHolderHelper setAlpha2(int viewId, float value) {
        // The view alpha property exists from API 11; older versions fake it with a zero-length
        // AlphaAnimation whose fillAfter keeps the alpha after it ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.findView(viewId).setAlpha(value);
        } else {
            // Pre-honeycomb hack to set Alpha value
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public ViewHolderHelper setVisible(int viewId, boolean visible) {
        View view = this.findView(viewId);
        // false uses GONE, so the view also stops taking layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolderHelper setOnClickListener2(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * 返回兼容的Holder
     *
     * @param viewId ID
     * @param <T>    EditText，ListView， View
     * @return EditText，ListView， View
     */
    private <T extends View> T findView(int viewId) {
        View resView = views.get(viewId);
        if (null == resView) {
            resView = itemView.findViewById(viewId);
            views.put(viewId, resView);
        }
        return (T) resView;
    }

    // The same setters under the names other screens call.

    public ViewHolderHelper setText(int viewId, CharSequence value) {
        // Unlike setText2, accepts any CharSequence, so styled spans are kept.
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public ViewHolderHelper setImageResource(int viewId, int imgResId) {
        return setImageResource2(viewId, imgResId);
    }

    public ViewHolderHelper setImageBitmap(int viewId, Bitmap bm) {
        return setImageBitmap2(viewId, bm);
    }

    public ViewHolderHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        return setOnClickListener2(viewId, listener);
    }
}
