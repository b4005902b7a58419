/*
 * Adapts a plain lambda to SwipeRefreshListener, calling it on every refresh.
 */
package com.module.user.topup

import com.sollelix.android.common.view.RefreshLoadMoreWrapper.SwipeRefreshListener

internal class ActionRefreshListener(private val action: () -> Unit) : SwipeRefreshListener {
    override fun onRefresh() = action()
}
