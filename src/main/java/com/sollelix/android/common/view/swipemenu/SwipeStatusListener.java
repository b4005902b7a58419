/*
 * Lets a front layout read a swipe item's status and report a finger lift.
 */
package com.sollelix.android.common.view.swipemenu;

public interface SwipeStatusListener
{

    SwipeLayout.Status getStatus();
    void onTouchUp();
}
