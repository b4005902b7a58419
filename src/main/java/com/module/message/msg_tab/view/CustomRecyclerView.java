/*
 * A RecyclerView that can be switched to claim every touch event. While the flag is set, its
 * children receive no touches; otherwise the standard interception applies.
 */
package com.module.message.msg_tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean intercepting = false;

    public final void setIntercepting(boolean enabled) {
        intercepting = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true sends the gesture to this view's own onTouchEvent instead of the item
        // views. The flag starts false.
        if (intercepting) {
            return true;
        } else return super.onInterceptTouchEvent(e);
    }
}
