/*
 * Keeps a drag along one chosen axis with the children by watching touches during interception
 * without consuming them. A down records the start point. Each move checks whether travel along
 * the configured axis exceeds the touch slop and the other axis, and if so asks the parent to stop
 * intercepting. Up and cancel hand interception back to the parent, and the FrameLayout result is
 * always returned.
 */
package com.sollelix.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.sollelix.android.AppResources
import kotlin.math.abs

class FixDragLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    // Scaled system touch slop in pixels; movement at or below it never starts a drag.
    private val touchSlop: Int
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()
    private var dragging: Boolean = false
    private val DIRECTION_HORIZONTAL = 0
    private val DIRECTION_VERTICAL = 1

    /**
     * 拖拽方向
     */
    private var direction: Int = DIRECTION_HORIZONTAL

    init {
        val config = ViewConfiguration.get(context)
        touchSlop = config.scaledTouchSlop
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, AppResources.Styleable.FixDragLayout)
            // When attributes are present but no direction is set, the default is vertical; a view
            // built without attributes keeps the horizontal field default.
            direction = a.getInt(AppResources.Styleable.FixDragLayout_direction, DIRECTION_VERTICAL)
            a.recycle()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Once set, dragging stays true until the next down, up or cancel. Example: with
                // slop 8 and horizontal direction, dx 12 and dy 5 starts a drag, but dx 12 and dy
                // 15 does not.
                if (!dragging) {
                    val dx = abs(ev.x - downX)
                    val dy = abs(ev.y - downY)
                    if (direction == DIRECTION_HORIZONTAL) {
                        if (dx > touchSlop && dx > dy) {
                            dragging = true
                        }
                    } else if (direction == DIRECTION_VERTICAL) {
                        if (dy > touchSlop && dy > dx) {
                            dragging = true
                        }
                    }
                }
                // This runs on every move, so before the threshold is crossed it passes false and
                // leaves the parent free to intercept.
                parent.requestDisallowInterceptTouchEvent(dragging)
            }

            MotionEvent.ACTION_UP -> {
                dragging = false
                parent.requestDisallowInterceptTouchEvent(dragging)
            }

            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                parent.requestDisallowInterceptTouchEvent(dragging)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
