/*
 * Marker type that every model built by BaseViewModel must implement.
 */
package com.sollelix.android.common.mvvm.base;

public interface BaseModel {
}
