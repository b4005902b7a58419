/*
 * Turns a finger held still for seven seconds into a long-press signal. Each ACTION_DOWN records
 * the position, clears the released and moved flags, counts one more pending check and posts the
 * shared runnable with a seven-second delay. Moves beyond 20 pixels and ACTION_UP set the flags
 * that the runnable reads later. The runnable calls performLongClick and falls back to the
 * registered listener when that returns false.
 */
package com.module.user.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class LongPressFrameLayout extends FrameLayout {

    public interface LongPressListener {
        void onLongPress();
    }

    private LongPressListener listener;

    public final void setListener(LongPressListener listener) {
        this.listener = listener;
    }

    public LongPressFrameLayout(Context context) {
        super(context);
        initRunnable();
    }

    public LongPressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRunnable();
    }

    public LongPressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRunnable();
    }

    private int downX, downY;
    private boolean released;
    private boolean moved;

    /**
     * Counts posted checks that have not run yet, and only the check that brings it to zero acts.
     * For example, two downs within seven seconds give 2: the first run drops it to 1 and returns,
     * and the second drops it to 0 and judges the latest press.
     */
    private int pendingCount = 0;
    private Runnable pressRunnable;

    private void initRunnable() {
        pressRunnable = new Runnable() {
            @Override
            public final void run() {
                // 减少处理中的任务数量
                LongPressFrameLayout.this.pendingCount--;

                if (LongPressFrameLayout.this.pendingCount > 0) {
                    // 之后又有按下的任务未执行,交由其处理
                    return;
                }

                if (released) {
                    // 不是长按,已松手
                    return;
                }

                if (moved) {
                    // 不是最初触屏的位置
                    return;
                }

                // 触发长按事件

                // 已处理
                if (performLongClick()) {
                    return;
                }

                if (null == listener) {
                    return;
                }
                listener.onLongPress();
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is consumed and super is never called, so children of this layout receive no
        // touch events.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                ++pendingCount;
                released = false;
                moved = false;
                postDelayed(pressRunnable, 7 * 1000);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (moved) {
                    return true;
                }
                if (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20) {
                    moved = true;// 已移动
                }
                return true;
            case MotionEvent.ACTION_UP:
                released = true;
                return true;
        }

        return true;
    }
}
