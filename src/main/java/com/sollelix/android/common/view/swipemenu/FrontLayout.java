/*
 * Relative layout used as the front face of a swipe item. While the listener reports any status
 * other than Close, it takes every touch away from its children and reports each finger lift to
 * the listener. When the status is Close, it behaves as a plain relative layout. setListener must
 * be called before touch events arrive, because both handlers query the listener's status.
 */
package com.sollelix.android.common.view.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class FrontLayout extends RelativeLayout
{


    public FrontLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public FrontLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }




    private SwipeStatusListener listener;

    public final void setListener(SwipeStatusListener listener)
    {
        this.listener = listener;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(listener.getStatus() == SwipeLayout.Status.Close) {
            return super.onInterceptTouchEvent(ev);
        }
        // Intercepting here routes the whole gesture to onTouchEvent below instead of to the
        // children.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(listener.getStatus() == SwipeLayout.Status.Close) {
            return super.onTouchEvent(event);
        }
        // Only the lift ends up in onTouchUp; down and move events are consumed silently.
        if(event.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.onTouchUp();
        }
        return true;
    }
}
