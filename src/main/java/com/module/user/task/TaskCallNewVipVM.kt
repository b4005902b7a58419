/*
 * Loads the new-VIP user list through TaskProtocol and publishes it in the users LiveData for
 * observers. A request failure is passed to the base view model's setErrorInfo instead.
 */
package com.module.user.task

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.sollelix.android.common.mvvm.base.BaseViewModel
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.entity.ChatUserEntity

class TaskCallNewVipVM(app: Application) : BaseViewModel<Any>(app) {
    private val taskProtocol = TaskProtocol()

    val users = MutableLiveData<List<ChatUserEntity>>()

    fun loadNewVips() {
        taskProtocol.requestNewVips(object : TaskProtocol.Callback2 {
            override fun onFail(failEntity: FailEntity) {
                setErrorInfo(failEntity)
            }

            override fun onSuccess(result: TaskNewVipResult?) {
                // A null result or a result with null models sets the list to null rather than
                // keeping the previous list.
                users.value = result?.models
            }
        })
    }
}
