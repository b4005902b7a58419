/*
 * Shows a refreshable list of users from the view model and lets the user open a profile or start
 * a voice or video call with any of them. initView wires up the list, pull-to-refresh and the
 * retry view so that each of them reloads through viewModel.loadNewVips. The users LiveData feeds
 * results back into the adapter or the empty state, while errorInfo shows a toast and the error
 * state. A call goes through the companion's startCall, which saves the callee locally, places the
 * call through mediaCallHelper and sends each listener outcome to a toast, a busy mark on the row,
 * or a billing dialog.
 */
package com.module.user.task

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.core.widget.MySwipeRefreshLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.a.livedata.observe
import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener
import com.sollelix.android.common.manager.TaskManager
import com.sollelix.android.common.mvvm.base.BaseActivity
import com.sollelix.android.common.utils.LiveDataUtils
import com.sollelix.android.common.utils.StringUtils
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.RefreshLoadMoreWrapper
import com.sollelix.android.common.view.WrapContentLinearLayoutManager
import com.sollelix.android.database.ChatMessageStore
import com.sollelix.android.database.UserStore
import com.sollelix.android.database.entity.CMessage
import com.sollelix.android.database.entity.CUser
import com.sollelix.android.global.bill.BillTopupDialog
import com.sollelix.android.global.bill.BillsLackDialog
import com.sollelix.android.global.call.CallListener
import com.sollelix.android.global.call.CallDispatcher
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.entity.ChatUserEntity
import com.sollelix.android.statistics.StatisticsReporter
import com.module.user.BR
import com.module.user.UserResources
import com.module.user.databinding.ModuleUserActivityTaskNewVipCallBinding
import com.module.user.profile.YellooProfileActivity

/**
 * 新人任务VIP专享主播
 */

class TaskCallNewVipActivity:

        BaseActivity<ModuleUserActivityTaskNewVipCallBinding, TaskCallNewVipVM>() {

    /**
     * Couples the swipe refresh layout with the list; it is set up in initRecyclerView and reset
     * each time a new users value arrives.
     */
    private val refreshLoadMoreWrapper: RefreshLoadMoreWrapper by lazy { RefreshLoadMoreWrapper() }

    /**
     * Created on first use by startCall and reused for every later call from this screen.
     */
    private val mediaCallHelper: CallDispatcher by lazy { CallDispatcher() }



    /**
     * Set once in initRecyclerView; it is publicly readable so that startCall's error handler can
     * find and redraw the busy row.
     */
    var adapter: TaskCallNewVipAdapter? = null

        private set



    override fun getLayoutId(): Int = UserResources.LayoutIds.module_user_activity_task_new_vip_call

    override fun getVariableId(): Int = BR.taskCallNewVipViewModel



    override fun initView() {

        super.initView()
        initRecyclerView()

        // Runs after initRecyclerView, so the users and errorInfo observers are already registered
        // when this load reports back.
        viewModel.loadNewVips()

    }



    private fun initRecyclerView() {

        // The retry view exists only once the loading-state helper has created it, so its click
        // handler is attached in this callback; a click switches back to the loading state before
        // reloading.
        setLoadingState(findViewById<View>(UserResources.ViewIds.refreshLayout) as MySwipeRefreshLayout, object : StateListener() {

            override fun onRetryViewReady(view: View?) {

                if (view != null) {

                    val retry = view.findViewById<View>(UserResources.ViewIds.retry_view)

                    retry?.setOnClickListener(object : View.OnClickListener {

                        override fun onClick(v: View?) {

                            showLoading()

                            viewModel.loadNewVips()

                        }

                    })

                }

            }

        })

        val mContext: Context = this

        adapter = TaskCallNewVipAdapter(mContext, object : TaskCallNewVipAdapter.ItemListener {

            override fun openProfile(data: ChatUserEntity) {

                YellooProfileActivity.start(this@TaskCallNewVipActivity, data.user_id)

            }



            override fun voiceCall(data: ChatUserEntity) {

                // Type 5 marks a voice call; startCall passes it to placeCall, and the billing
                // dialogs map it to 13.
                startCall(this@TaskCallNewVipActivity, data, 5)

                StatisticsReporter.reportTimedIfUser(this@TaskCallNewVipActivity, "recommd", "anchortask", "voice", null, 0L)

            }



            override fun videoCall(data: ChatUserEntity) {

                // Type 6 marks a video call; the billing dialogs map it to 12.
                startCall(this@TaskCallNewVipActivity, data, 6)

                StatisticsReporter.reportTimedIfUser(this@TaskCallNewVipActivity, "recommd", "anchortask", "video", null, 0L)

            }

        })



        findViewById<RecyclerView>(UserResources.ViewIds.taskRecyclerView)?.layoutManager = WrapContentLinearLayoutManager(mContext)

        findViewById<RecyclerView>(UserResources.ViewIds.taskRecyclerView)?.adapter = adapter

        findViewById<RecyclerView>(UserResources.ViewIds.taskRecyclerView)?.setHasFixedSize(true)

        refreshLoadMoreWrapper.init(mContext, findViewById<View>(UserResources.ViewIds.refreshLayout) as MySwipeRefreshLayout)

        refreshLoadMoreWrapper.bindRecyclerView(findViewById<View>(UserResources.ViewIds.taskRecyclerView) as RecyclerView?, null)

        refreshLoadMoreWrapper.setRefreshListener(object : RefreshLoadMoreWrapper.SwipeRefreshListener {

            override fun onRefresh() {

                viewModel.loadNewVips()

            }

        })

        refreshLoadMoreWrapper.reset()

        refreshLoadMoreWrapper.setLoadMoreEnabled(true)

        viewModel.users.observe(this){ chatUserEntities ->

            refreshLoadMoreWrapper.reset()

            // A null or empty list shows the empty state and still reports RESULT_OK to the
            // caller; otherwise the whole adapter content is replaced.
            if (chatUserEntities.isNullOrEmpty()) {

                showEmpty()

                setResult(Activity.RESULT_OK)

            } else {

                showContent()

                adapter?.updateItems(chatUserEntities)

            }

        }

        // Any load failure shows the server message as a toast and switches to the error state,
        // whose retry view reloads the list.
        LiveDataUtils.observeData(this, viewModel.errorInfo, Observer<FailEntity> { t ->

            ToastUtils.makeToast(this, t.message, 0)

            showError()

        })

        refreshLoadMoreWrapper.loadFirstPage()

    }



    companion object {



        /**
         * Sets RESULT_OK before anything else, so the caller sees success as soon as a call is
         * attempted, whatever its outcome. The callee is copied into a CUser, using loginname when
         * nick_name is empty, and saved for the current user on the TaskManager thread. The call
         * is placed right away without waiting for that save.
         */
        private fun startCall(activity: TaskCallNewVipActivity, data: ChatUserEntity, callType: Int) {

            activity.setResult(Activity.RESULT_OK)

            val user = CUser()

            user.avater = data.avatar

            user.name = if (StringUtils.isNotEmpty(data.nick_name)) data.nick_name else data.loginname

            user.userId = data.user_id

            user.ownerId = UserSession.getUserId()

            user.age = data.age

            user.sex = data.sex

            TaskManager.getInstance().execute { UserStore.getInstance().saveUser(UserSession.getUserId(), user) }

            // Every listener callback first dismisses the progress indicator, then handles its own
            // outcome.
            activity.mediaCallHelper.placeCall(callType, true, user, object : CallListener {

                override fun onStarted() {

                    activity.dismissProgress()

                }



                override fun onError(errCode: Int, errMsg: String) {

                    activity.dismissProgress()

                    activity.showShortToast(errMsg)

                    // Error 1005 marks this entry busy in place. indexOf finds it in the adapter's
                    // items, which is the same backing list the rows are bound from, so only that
                    // row is redrawn to show the busy label; if the entry is no longer listed, the
                    // index is -1 and nothing is redrawn.
                    if (errCode == 1005) {

                        data.isBusy = true

                        if (activity.adapter != null) {

                            val index = activity.adapter!!.items.indexOf(data)

                            if (index >= 0) {

                                activity.adapter!!.notifyItemChanged(index)

                            }

                        }

                    }

                }



                override fun onCoinsShort(callType: Int) {

                    activity.dismissProgress()

                    showLackBillDialog(activity, callType, data)

                }



                override fun onVipRequired(msg: CMessage?, callType: Int) {

                    activity.dismissProgress()

                    handleCallError(activity, callType, msg, data)

                }



                override fun onToast(text: String) {

                    activity.dismissProgress()

                    activity.showShortToast(text)

                }

            })

        }



        /**

         * 金币不够

         */

        private fun showLackBillDialog(activity: TaskCallNewVipActivity, callType: Int, data: ChatUserEntity) {

            // The call type is mapped before the dialog opens: 6 becomes 12, 5 becomes 13, and any
            // other value becomes 0.
            var callType = callType

            if (6 == callType) {

                callType = 12

            } else if (5 == callType) {

                callType = 13

            } else {

                callType = 0

            }

            // The callee id is passed only while UserSession.sessionActive is false; otherwise the
            // target id is 0.
            val targetId = if (!UserSession.sessionActive) data.user_id else 0

            // Closing the dialog in any way finishes this screen.
            BillsLackDialog.showWithHost(activity.supportFragmentManager, callType, targetId).setDismissListener(DialogInterface.OnDismissListener { activity.finish() })

        }



        /**
         * Marks the call message as state 3, at once in memory and in ChatMessageStore on the
         * TaskManager thread, and skips both when msg is null. It then maps the call type as
         * showLackBillDialog does (6 to 12, 5 to 13, else 0) and opens the top-up confirmation
         * with the VIP-required text and the callee id.
         */
        private fun handleCallError(activity: TaskCallNewVipActivity, callType: Int, msg: CMessage?, data: ChatUserEntity) {

            var callType = callType

            if (msg != null) {

                msg.state = 3

                TaskManager.getInstance().execute { ChatMessageStore.updateState(msg, 3) }

            }

            if (6 == callType) {

                callType = 12

            } else if (5 == callType) {

                callType = 13

            } else {

                callType = 0

            }

            BillTopupDialog.showTopupConfirm(activity, activity.getString(UserResources.Strings.call_vip_required), data.user_id, callType, null)

        }

    }

}
