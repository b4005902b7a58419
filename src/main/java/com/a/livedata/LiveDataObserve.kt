/*
 * Lets a LifecycleOwner observe LiveData with a lambda, wrapped in CallbackObserver.
 */
package com.a.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

fun <T, L : LiveData<T>> LifecycleOwner.observe(liveData: L, body: (T) -> Unit) {
    liveData.observe(this, CallbackObserver<T>(body))
}
