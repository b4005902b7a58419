/*
 * Attaches click handlers to the retry and empty-state buttons once StateListener reports their
 * views as ready. The lambdas are wrapped in FunctionClickListener before being attached.
 */
package com.sollelix.android.common.delegate.loadingandretrymanager

import android.view.View
import com.sollelix.android.AppResources

/** Adds retry button handling to the loading/empty state view. */
class LoadingAndRetryDelegate : StateListener() {

    private var retryAction: ((View) -> Unit)? = null
    private var errorRetryAction: ((View) -> Unit)? = null

    override fun onRetryViewReady(retryView: View?) {
        // retryAction is read only at this moment, so setRetryAction must come before the retry
        // view is ready. If the action is null, the button's listener is cleared.
        retryView?.findViewById<View>(AppResources.Id.retryButton)?.setOnClickListener(
            retryAction?.let { FunctionClickListener(it) }
        )
    }

    override fun onEmptyViewReady(emptyView: View?) {
        super.onEmptyViewReady(emptyView)
        // The base class's empty-view handling runs first, then this button gets errorRetryAction,
        // or no listener if that is null.
        emptyView?.findViewById<View>(AppResources.Id.emptyRetryButton)?.setOnClickListener(
            errorRetryAction?.let { FunctionClickListener(it) }
        )
    }

    fun setRetryAction(retryFun: (View) -> Unit) {
        retryAction = retryFun
    }
}
