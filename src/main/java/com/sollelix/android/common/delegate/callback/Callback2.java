/*
 * A generic single-method callback that hands one result to its implementer.
 */
package com.sollelix.android.common.delegate.callback;

public interface Callback2<T> {

    void onResult(T result);

}
