/*
 * Loads the diamond history in pages of seven and posts each page to one LiveData that the income
 * detail screen observes. Paging keeps two pieces of state: the page number and lastDate, the date
 * of the last entity received, which the next request passes along. loadFirstPage resets both
 * values, while loadNextPage advances the page and reuses the stored lastDate, so it depends on an
 * earlier load.
 */
package com.module.user.income

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.sollelix.android.common.mvvm.base.BaseViewModel
import com.sollelix.android.protocols.UserProtocol
import com.sollelix.android.protocols.callbacks.DiamondHistoryCallbacks
import com.sollelix.android.protocols.entity.DiamondHistoryEntity
import com.module.user.income.detail.IncomeDetailList

class IncomeDetailVM(app: Application) : BaseViewModel<Any>(app) {
    private val pageSize = 7
    private val itemsLiveData: MutableLiveData<IncomeDetailList> = MutableLiveData<IncomeDetailList>()
    private var page = 1
    private var lastDate: Long? = 0

    private val userProtocol: UserProtocol by lazy { UserProtocol() }

    fun getItemsLiveData(): MutableLiveData<IncomeDetailList> {
        return itemsLiveData
    }

    fun getPage(): Int {
        return page
    }

    fun setLastDate(lastDate: Long?) {
        this.lastDate = lastDate
    }

    fun loadFirstPage() {
        page = 1
        lastDate = 0

        // After the reset this request always sends page 1 and lastDate 0.
        userProtocol.getDiamondHistory(page, pageSize, lastDate!!, DiamondHistoryCallbacks().apply {
            setSuccessListener {
                // A null list posts nothing, and an empty list keeps the previous lastDate.
                if (it != null) {
                    if (it.size > 0)
                            setLastDate(it.get(it.size - 1).date)

                    // hasNext is true only for a full page: 7 items give true and 6 give false, so
                    // a last page of exactly 7 still allows one more request.
                    getItemsLiveData().value = IncomeDetailList.fromEntities(getPage(), pageSize,
                            if (it.size >= pageSize) true else false, it)
                }
            }
            setErrorListener {
                setErrorInfo(it)
                // A null page ends the refresh or load-more, as the screen observes no errorInfo
                getItemsLiveData().value = null
            }
        })
    }

    fun loadNextPage() {
        // The page is advanced before the request, so getPage() in the callback reports the page
        // just requested.
        page++
        userProtocol.getDiamondHistory(page, pageSize, lastDate!!, DiamondHistoryCallbacks().apply {
            setSuccessListener {
                if (it != null) {
                    if (it.size > 0)
                        setLastDate(it.get(it.size - 1).date)

                    getItemsLiveData().value = IncomeDetailList.fromEntities(getPage(), pageSize,
                            if (it.size >= pageSize) true else false, it)
                }
            }
            setErrorListener {
                setErrorInfo(it)
                // A null page ends the refresh or load-more, as the screen observes no errorInfo
                getItemsLiveData().value = null
            }
        })
    }
}
