/*
 * Hides a dialog and its view when the delayed handler delivers a message whose id matches
 * dismissMessageId. Hiding happens only while the weakly held activity still exists and reports
 * itself created, so a late message after teardown does nothing.
 */
package com.module.user.task

import android.os.Handler
import android.view.View
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.helper.DelayedHandler
import java.lang.ref.WeakReference

class TaskCallNewVipDialogHelper {
    private val mProtocol: TaskProtocol by lazy { TaskProtocol() }

    private val mHandler: DelayedHandler by lazy {
        DelayedHandler(Handler.Callback { message ->
            if (message != null && message.what == dismissMessageId) {
                dismiss(this@TaskCallNewVipDialogHelper)
            }
            true
        })
    }
    private var activityRef: WeakReference<BaseActivity>? = null
    private var request: FixedWidthDialog? = null
    private var view: View? = null

    companion object {
        private var dismissMessageId = 10
        private const val TAG = "TaskCallNewVipDialogHelper"

        fun dismiss(helper: TaskCallNewVipDialogHelper) {
            val activity = helper.activityRef?.get()
            // The activity is held weakly so the helper does not keep it alive, and the
            // isActivityCreated check keeps a delayed dismiss from touching a dialog whose
            // activity is gone.
            if (activity != null && activity.isActivityCreated) {
                helper.request?.cancel()
                helper.view?.visibility = View.GONE
            }
        }
    }
}
