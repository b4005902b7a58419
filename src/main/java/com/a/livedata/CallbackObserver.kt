/*
 * Wraps a Kotlin lambda as a LiveData Observer that forwards each value.
 */
package com.a.livedata

import androidx.lifecycle.Observer

internal class CallbackObserver<T>(private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        callback.invoke(t)
    }
}
