package com.sollelix.android.common.delegate.loadingandretrymanager

import android.view.View

/** Wrapper that adapts a `(View) -> Unit` lambda into Android's [View.OnClickListener]. */
internal class FunctionClickListener(
    private val listener: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.invoke(v)
    }
}
