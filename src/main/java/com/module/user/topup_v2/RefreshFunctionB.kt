/*
 * Wraps a no-argument callback so the refresh wrapper calls it on each pull-to-refresh gesture.
 */
package com.module.user.topup_v2

import com.sollelix.android.common.view.RefreshLoadMoreWrapper

class RefreshFunctionB(private val callback: () -> Unit) : RefreshLoadMoreWrapper.SwipeRefreshListener {
    override fun onRefresh() {
        callback()
    }
}
