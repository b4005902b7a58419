package com.module.user.topup

import com.sollelix.android.common.view.refresh.SwipeRefreshListener

internal class ActionRefreshListener(private val action: () -> Unit) : SwipeRefreshListener {
    override fun onRefresh() = action()
}
