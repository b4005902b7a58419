/*
 * Declares two callbacks, each taking a page index.
 */
package com.sollelix.android.common.view.recycleviewindicator;

public interface PageChangeListener
{
    void onPageSelected(int iPageIndex);
    void onPageChanged(int iPageIndex);
}
