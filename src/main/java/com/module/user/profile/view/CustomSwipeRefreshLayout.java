package com.module.user.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.MySwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Refresh layout that does not take over horizontal drags, so horizontally scrolling children
 * still get them.
 */
public class CustomSwipeRefreshLayout extends MySwipeRefreshLayout{
 
  // 覆写 的，点坐标偏差至少为这个值才触发拖动
  private final int touchSlop;
  // 记录 点下去 的坐标，用于计算是否 拖动
  private float downX;
  private float downY;
  // 水平方向拖动 标志
  private boolean isHorizontalDrag;
  /**
   * Not read anywhere in this class.
   */
  private boolean enabledFlag = true;
  
  public CustomSwipeRefreshLayout(Context context ,AttributeSet attrs) {
   super(context,attrs);
   touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }
 
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
   switch (ev.getAction()) {
   case MotionEvent.ACTION_DOWN:
    downY = ev.getY();
    downX = ev.getX();
    // Each new gesture starts undecided.
    isHorizontalDrag = false;
    break;
   case MotionEvent.ACTION_MOVE:
    // Once a gesture counts as horizontal, it stays passed through until up or cancel.
    if(isHorizontalDrag)
     return false;
    float moveY = ev.getY();
    float deltaX = Math.abs(ev.getX() - downX);
    float deltaY = Math.abs(moveY - downY);
 
    // Needs movement past the touch slop and more horizontal than vertical, so small jitters still
    // fall through to the vertical refresh logic.
    if (deltaX > touchSlop && deltaX > deltaY) {// 水平方向拖动时，不拦截
     isHorizontalDrag = true;
     return false;
    }
    break;
   case MotionEvent.ACTION_UP:
    isHorizontalDrag = false;
    break;
   case MotionEvent.ACTION_CANCEL:
    isHorizontalDrag = false;
    break;
   }
   return super.onInterceptTouchEvent(ev);
  }
 
  /** Pull rate at which the spinner reaches its full drag distance, so a release past it refreshes. */
  private static final float FULL_RATE = 0.2f;

  /** Follows a pull made outside this layout, given as a rate of the puller's height. */
  public void moveSpinnerByRate(float rate) {
   callSpinner("moveSpinner", rate);
  }

  /** The outside pull was released: refreshes if it went far enough, else the spinner goes back. */
  public void finishSpinnerByRate(float rate) {
   callSpinner("finishSpinner", rate);
  }

  // SwipeRefreshLayout moves and settles its spinner by a pulled distance in private methods; the
  // rate is turned into that distance.
  private void callSpinner(String name, float rate) {
   try {
    Field total = SwipeRefreshLayout.class.getDeclaredField("mTotalDragDistance");
    total.setAccessible(true);
    Method method = SwipeRefreshLayout.class.getDeclaredMethod(name, float.class);
    method.setAccessible(true);
    method.invoke(this, rate / FULL_RATE * total.getFloat(this));
   } catch (ReflectiveOperationException e) {
    throw new IllegalStateException(e);
   }
  }
 }
