/*
 * Marker subtype of PageChangeListener that declares no members of its own.
 */
package com.sollelix.android.common.view.recycleviewindicator;

public interface ExtendedPageChangeListener extends PageChangeListener
{

}
