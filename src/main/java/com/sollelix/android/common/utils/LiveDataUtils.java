/*
 * Registers lifecycle-bound observers on LiveData that may be null, and does nothing when it is.
 * observeData accepts any value type, while observeResult takes only FailEntity streams; the
 * remaining methods forward to these two.
 */
package com.sollelix.android.common.utils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.sollelix.android.protocols.base.FailEntity;

public final class LiveDataUtils {

    /**
     * As LiveData.observe defines, the observer receives values only while the owner is at least
     * started, and it is removed when the owner is destroyed.
     */
    public static <T, L extends LiveData<T>> void observeData(LifecycleOwner lifecycleOwner, L liveData, Observer<T> observer) {
        if (liveData == null) {
            return;
        }
        liveData.observe(lifecycleOwner, observer);
    }

    public static <L extends LiveData<FailEntity>> void observeResult(LifecycleOwner lifecycleOwner, L liveData, Observer<FailEntity> observer) {
        if (liveData == null) {
            return;
        }
        liveData.observe(lifecycleOwner, observer);
    }

    // Other names callers use for the methods above.
    public static <T, L extends LiveData<T>> void observe(LifecycleOwner lifecycleOwner, L liveData, Observer<T> observer) {
        observeData(lifecycleOwner, liveData, observer);
    }

    /**
     * observeError and observeEvent make exactly the same call as observeResult.
     */
    public static <L extends LiveData<FailEntity>> void observeError(LifecycleOwner lifecycleOwner, L liveData, Observer<FailEntity> observer) {
        observeResult(lifecycleOwner, liveData, observer);
    }

    public static <L extends LiveData<FailEntity>> void observeEvent(LifecycleOwner lifecycleOwner, L liveData, Observer<FailEntity> observer) {
        observeResult(lifecycleOwner, liveData, observer);
    }
}
