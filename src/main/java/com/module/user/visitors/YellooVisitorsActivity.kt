/*
 * Shows the recent visitors screen. The view model supplies visitor entities through LiveData, and
 * each row gets an avatar, nickname, age and sex badge, relative visit time and online flag.
 * Pull-to-refresh and the retry button both call loadVisitors. The result observer then switches
 * between the empty, content and error states. When a current user exists but has no valid VIP,
 * only the first visitor is listed and a highlighted visit count links to top-up. Call buttons go
 * through CallDispatcher, and its callbacks lead to toasts, a bills-lack dialog or a top-up
 * confirmation.
 */
package com.module.user.visitors

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollelix.android.common.adapter.AbsRecyclerAdapter
import com.sollelix.android.common.adapter.KAbsRecyclerAdapter
import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.mvvm.base.BaseActivity
import com.sollelix.android.common.utils.ListUtils
import com.sollelix.android.common.utils.LiveDataUtils
import com.sollelix.android.common.utils.StringUtils
import com.sollelix.android.common.utils.TextViewUtils
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.RefreshLoadMoreWrapper
import com.sollelix.android.database.ChatMessageStore
import com.sollelix.android.database.UserStore
import com.sollelix.android.database.entity.CMessage
import com.sollelix.android.database.entity.CUser
import com.sollelix.android.global.bill.BillTopupDialog
import com.sollelix.android.global.bill.BillsLackDialog
import com.sollelix.android.global.call.CallListener
import com.sollelix.android.global.call.CallDispatcher
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.base.GuestIdentity
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.protocols.entity.ChatUserEntity
import com.module.user.R
import com.module.user.databinding.ModuleUserRecentVisitorsActivityBinding
import com.module.user.profile.YellooProfileActivity
import com.module.user.topup.TopupActivity
import com.module.user.visitors.Model.RecentVisitorEntity

class YellooVisitorsActivity : BaseActivity<ModuleUserRecentVisitorsActivityBinding, RecentVisitorsVM>() {

    /**
     * One dispatcher is created on first use and reused for every voice or video call started from
     * any row.
     */
    private val mediaCallHelper by lazy { CallDispatcher() }
    private val refreshLoadMoreWrapper by lazy { RefreshLoadMoreWrapper() }

    override fun getLayoutId(): Int {
        return R.layout.module_user_recent_visitors_activity
    }

    override fun getVariableId(): Int {
        return 0
    }

    override fun initListeners() {
        super.initListeners()

        // The retry view belongs to the loading-state layer wrapped around refreshLayout. Tapping
        // retry shows the loading state again and repeats the same load that refresh uses.
        setLoadingState(binding.refreshLayout, object : StateListener() {
            override fun onRetryViewReady(view: View?) {
                view?.findViewById<View>(R.id.btn_retry)?.setOnClickListener {
                    showLoading()
                    viewModel.loadVisitors()
                }
            }
        })

        val adapter = KAbsRecyclerAdapter<RecentVisitorEntity>(this)
        adapter.setItemTypeProvider {
            R.layout.module_user_recent_visitors_item
        }
        // The binder lambda's receiver is the row's view helper, kept as helper. For that reason
        // the activity must be named as this@YellooVisitorsActivity inside the lambda.
        adapter.setItemBinder { item, position -> val helper = this
            AppHelper.getImageLoader()
                .displayImage(
                    this@YellooVisitorsActivity, ServerUrls.getDownloadUrl(item.chatUserEntity.avatar),
                    helper.getView<ImageView>(
                        R.id.iv_avatar
                    ), R.drawable.default_avatar
                )
            helper.getView<TextView>(R.id.tv_nickname)
                .setText(item.chatUserEntity.nick_name)

            helper.getView<TextView>(R.id.tv_age)
                .also {
                    // Only sex value 2 counts as female. Every other value, including an unset
                    // one, gets the male background and icon.
                    val isFemale = item.chatUserEntity.sex == 2
                    it.setBackgroundResource(if (isFemale) R.drawable.bg_sex_female else R.drawable.bg_sex_male)
                    it.setText("${item.chatUserEntity.age}")
                    TextViewUtils.setLeftDrawable(it, if (isFemale) R.drawable.ic_sex_female else R.drawable.ic_sex_male, 10, 10)
                }

            helper.getView<TextView>(R.id.tv_visit_time)
                .also {
                    // The gap between cloud time and the last message time is truncated to whole
                    // minutes. For example, 150 minutes becomes 2 hours and 0 days, so the hour
                    // string shows "2". 3000 minutes becomes 50 hours and then 2 days. A gap under
                    // one minute, or a negative one, shows the "now" text.
                    val millis = GuestIdentity.getCloudTimeMillis() - item.lastMessageTime
                    val minutes = (millis / (60 * 1000)).toInt()
                    it.setText(
                        when {
                            minutes <= 0 -> {
                                getString(R.string.module_user_recent_visit_time_now)
                            }

                            else -> {
                                val hour = minutes / 60
                                when {
                                    hour > 0 -> {
                                        val day = hour / 24
                                        when {
                                            day > 0 -> String.format(getString(R.string.module_user_recent_visit_time_day), "$day")
                                            else -> String.format(getString(R.string.module_user_recent_visit_time_hour), "$hour")
                                        }
                                    }

                                    else -> String.format(getString(R.string.module_user_recent_visit_time_minute), "$minutes")
                                }
                            }
                        }
                    )
                }
            helper.getView<TextView>(R.id.tv_online)
                .also {
                    // The comparison is against the exact string "online", so any other status, or
                    // null, hides the label.
                    it.setVisibility(if ("online".equals(item.chatUserEntity.ws_login_status)) View.VISIBLE else View.GONE)
                }

            helper.getView<ImageView>(
                R.id.iv_avatar
            ).setOnClickListener {
                // The profile screen is opened with the conversation id, not with
                // chatUserEntity.user_id.
                YellooProfileActivity.start(this@YellooVisitorsActivity, item.conversationId)
            }

            helper.getView<ImageView>(R.id.iv_video_call)
                .setOnClickListener {
                    // Action 6 is the video call; showBillsLackDialog and chargeAndSend map it to
                    // billing type 12.
                    sendChatMessage(item.chatUserEntity, 6)
                }

            helper.getView<ImageView>(R.id.iv_voice_call)
                .setOnClickListener {
                    // Action 5 is the voice call, billed as type 13.
                    sendChatMessage(item.chatUserEntity, 5)
                }
        }
        // Row taps do nothing here; only the avatar and the two call buttons have click handlers.
        adapter.setOnItemClickListener (object: AbsRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(viewHolder: RecyclerView.ViewHolder, view: View, position: Int) {
            }
        })
        binding.recyclerVisitors.apply {
            layoutManager = LinearLayoutManager(this@YellooVisitorsActivity)
            this.adapter = adapter
            setHasFixedSize(true)
        }

        // No load-more listener is bound, so the list only reloads fully through refresh.
        refreshLoadMoreWrapper.bind(this, binding.refreshLayout)
        refreshLoadMoreWrapper.bindRecyclerView(binding.recyclerVisitors, null)
        refreshLoadMoreWrapper.setRefreshListener(object : RefreshLoadMoreWrapper.SwipeRefreshListener {
            override fun onRefresh() {
                viewModel.loadVisitors()
            }
        })
        // Any refresh indicator left from binding is cleared before refresh is enabled.
        refreshLoadMoreWrapper.finishRefresh()
        refreshLoadMoreWrapper.setRefreshEnabled(true)

        LiveDataUtils.observeData(this, viewModel.visitorsLiveData) {
            // The refresh indicator is stopped for every result, whether empty or not.
            refreshLoadMoreWrapper.finishRefresh()
            when {
                ListUtils.isEmpty(it) -> {
                    showEmpty()
                }

                else -> {
                    showContent()
                    // The count uses the full list size even when only one row is shown
                    // afterwards.
                    showVisitCount(it.size)

                    val displayList = ArrayList<RecentVisitorEntity>()
                    if (it != null && it.size > 0) {
                        if (UserSession.getCurrentUser() != null) {
                            if (!UserSession.getCurrentUser().isVipValid) {
                                // A user without valid VIP sees just the first visitor. That
                                // entity's status is overwritten to "online", so its online label
                                // shows. The change is made on the object from the LiveData list
                                // itself.
                                val first = it[0]
                                first.chatUserEntity.ws_login_status = "online"
                                displayList.add(first)
                            } else {
                                displayList.addAll(it)
                            }
                        } else {
                            displayList.addAll(it)
                        }
                    }
                    adapter.replaceItems(displayList)
                }
            }
        }
        // Load errors show their message as a toast and switch to the error view, whose retry
        // button reloads.
        LiveDataUtils.observeData(this, viewModel.errorInfo) {
            ToastUtils.makeToast(this, it.message, Toast.LENGTH_SHORT)
            showError()
        }
        // This call runs last, after the adapter, the refresh listener and both observers are set
        // up.
        refreshLoadMoreWrapper.startRefresh()
    }

    fun showVisitCount(num: Int) {
        // VIP users keep the default title and refresh behaviour. Everything below applies only to
        // users without a valid VIP.
        if (UserSession.getCurrentUser().isVipValid) return
        // Pull-to-refresh is turned off for users without VIP once a non-empty result arrives.
        binding.refreshLayout.setEnabled(false)
        binding.layoutContent.setVisibility(View.VISIBLE)
        // Tapping textEmpty opens top-up with argument 0 and closes this screen.
        binding.textEmpty.setOnClickListener {
            startActivity(TopupActivity.createIntent(this@YellooVisitorsActivity, 0))
            finish()
        }
        val value = String.format(getString(R.string.module_user_recent_visit_num), "$num")
        val builder = SpannableStringBuilder(value)
        // The highlight covers the first place where the number's digits appear in the formatted
        // text. For example, with num 12 and a format yielding "12 visitors", characters 0 to 2
        // are coloured.
        val begin = value.indexOf(num.toString() + "", 0)
        builder.setSpan(
            ForegroundColorSpan(
                resources.getColor(
                    R.color.visit_num_highlight
                )
            ), begin, begin + (num.toString() + "").length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.textTitle.setText(builder)
    }

    /**
     * A CUser is built from the visitor, using the nickname or, when that is empty, the login
     * name. Saving it is handed to TaskManager, and the call starts right away without waiting for
     * the save. Each listener callback dismisses the progress indicator first.
     */
    fun sendChatMessage(chatUserEntity: ChatUserEntity, action: Int) {
        val user = CUser().apply {
            avater = chatUserEntity.avatar
            name = if (StringUtils.isNotEmpty(chatUserEntity.nick_name)) {
                chatUserEntity.nick_name
            } else {
                chatUserEntity.loginname
            }
            userId = chatUserEntity.user_id
            ownerId = UserSession.getUserId()
            age = chatUserEntity.age
            sex = chatUserEntity.sex
        }
        com.sollelix.android.common.manager.TaskManager.getInstance().execute(Runnable {
            UserStore.getInstance().saveUser(UserSession.getUserId(), user)
        })

        mediaCallHelper.callUser(action, user, object : CallListener {

            override fun onStarted() {
                dismissProgress()
            }

            override fun onError(errorCode: Int, errMsg: String) {
                dismissProgress()
                showShortToast(errMsg)
            }

            // When coins are short, the type is passed on so the dialog can show the matching
            // billing type.
            override fun onCoinsShort(type: Int) {
                dismissProgress()
                showBillsLackDialog(type, chatUserEntity)
            }

            // When VIP is required, any pending message is marked with state 3 and a top-up
            // confirmation is shown.
            override fun onVipRequired(msg: CMessage?, type: Int) {
                dismissProgress()
                chargeAndSend(type, msg, chatUserEntity)
            }

            override fun onToast(msg: String?) {
                dismissProgress()
                showShortToast(msg)
            }
        })
    }

    /**
     * Voice and video calls map to billing types 13 and 12, and any other action maps to 0.
     */
    private fun showBillsLackDialog(sendType: Int, chatUserEntity: ChatUserEntity) {
        // call type -> billing type
        val bType = when (sendType) {
            6 -> {
                12
            }

            5 -> {
                13
            }

            else -> {
                0
            }
        }
        // The visitor's user id is passed only while UserSession.pendingSync is false, and 0
        // otherwise. Dismissing the dialog closes this activity.
        BillsLackDialog.showWithHost(this.supportFragmentManager, bType, if (!UserSession.pendingSync) chatUserEntity.user_id else 0)
            .setDismissListener { _ -> finish() }
    }

    private fun chargeAndSend(type: Int, message: CMessage?, chatUserEntity: ChatUserEntity) {
        message?.let {
            // The in-memory message state is set at once, while the stored copy is updated through
            // TaskManager.
            message.state = 3
            com.sollelix.android.common.manager.TaskManager.getInstance().execute {
                ChatMessageStore.updateState(message, 3)
            }
        }
        // call type -> billing type
        var bType = 0
        if (6 == type) {
            bType = 12
        } else if (5 == type) {
            bType = 13
        }
        // This uses the same action-to-billing mapping as showBillsLackDialog. Unlike that dialog,
        // it always passes the visitor's user id.
        BillTopupDialog.showTopupConfirm(this, getString(R.string.module_user_topup_confirm), chatUserEntity.user_id, bType, null)
    }
}
