/*
 * Frame layout whose first child is a recycler view; it steers touches so that a press elsewhere
 * shuts the swipe item left open. On each press it finds the item under the finger. If the press
 * lands on another position while the remembered SwipeLayout isn't closed, it closes that layout
 * and intercepts the press. Otherwise it remembers the SwipeLayout found in the pressed item. On
 * lift or cancel, it drops interception after a horizontal drag beyond the touch slop, or after a
 * tap within the slop on both axes.
 */
package com.sollelix.android.common.view.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuRecyclerView extends FrameLayout
{

    /**
     * Supplies the touch slop used on lift and cancel.
     */
    protected ViewConfiguration viewConfiguration;
    /**
     * SwipeLayout of the item last pressed. Together with openPosition, its adapter position or -1
     * when none, it decides whether a later press must close it.
     */
    protected SwipeLayout swipeLayout;
    protected int openPosition = -1;

    private RecyclerView recyclerView;
    /**
     * Press coordinates, compared with the lift or cancel point to measure the drag.
     */
    private int downX;
    private int downY;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initConfig();
    }


    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initConfig();
    }


    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The first child is taken to be the recycler view; onInterceptTouchEvent uses it on every
        // press.
        recyclerView = (RecyclerView)getChildAt(0);
    }

    private void initConfig()
    {
        viewConfiguration = ViewConfiguration.get(getContext());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // For move, lift, cancel and other actions, the result starts as the frame layout's own
        // interception decision.
        boolean isSwipeStatusClose = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                View view = recyclerView.findChildViewUnder((int) ev.getX(), (int) ev.getY());
                // A touch outside any item has no adapter position
                int firstVisibleItemPosition = view == null
                        ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(view);
                // A press on the same position as the open item leaves it alone. A press anywhere
                // else closes it unless it is already closed.
                if (openPosition != firstVisibleItemPosition && swipeLayout != null && swipeLayout.getStatus() != SwipeLayout.Status.Close) {
                    swipeLayout.close();
                    isSwipeStatusClose = true;
                }else{
                    isSwipeStatusClose = false;
                }
                // Here the press position is used to find the pressed item's holder, not the first
                // visible item.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
                if(viewHolder != null){
                    View itemView = viewHolder.itemView;
                    View swipeLayout = itemView;
                    // When the item view isn't itself a SwipeLayout, a breadth-first search
                    // through nested view groups takes the first SwipeLayout found. It yields null
                    // if there is none.
                    if (!(swipeLayout instanceof SwipeLayout)) {
                        View swipeLayoutTemp = null;
                        List<View> allChildViews = new ArrayList<>();
                        allChildViews.add(swipeLayout);
                        while (!allChildViews.isEmpty()) {
                            View childView = allChildViews.remove(0);
                            if (childView instanceof ViewGroup) {
                                if (childView instanceof SwipeLayout) {
                                    swipeLayoutTemp = childView;
                                    break;
                                }
                                ViewGroup childVg = (ViewGroup) childView;
                                int childCount = childVg.getChildCount();
                                for (int index = 0; index < childCount; index++) {
                                    allChildViews.add(childVg.getChildAt(index));
                                }
                            }
                        }
                        swipeLayout = (ViewGroup) swipeLayoutTemp;
                    }
                    // A pressed item without a SwipeLayout keeps the previous layout and position
                    // remembered.
                    if (swipeLayout != null && swipeLayout instanceof SwipeLayout) {
                        this.swipeLayout = (SwipeLayout) swipeLayout;
                        openPosition = firstVisibleItemPosition;
                    }
                }
                // After a press that closed another item, nothing is remembered, not even a layout
                // just found under the finger.
                if(isSwipeStatusClose){
                    swipeLayout = null;
                    openPosition = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(isSwipeStatusClose){
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The difference is positive for a leftward drag; only its size against the slop
                // matters.
                int moveX = (int)(downX - ev.getX());
                int moveY = (int)(downY - ev.getY());
                if(Math.abs(moveX) > viewConfiguration.getScaledTouchSlop()){
                    isSwipeStatusClose = false;
                }
                // A tap that stays within the slop on both axes is not intercepted, so it reaches
                // the list.
                if(Math.abs(moveY) < viewConfiguration.getScaledTouchSlop() && Math.abs(moveX) < viewConfiguration.getScaledTouchSlop()){
                    isSwipeStatusClose = false;
                }
                break;
            default:
                break;
        }
        return isSwipeStatusClose;
    }
}
