/*
 * Fetches nearby users through NearbyRepository one request at a time and hands the view the
 * repository's result, or null when the request fails.
 */
package com.module.recommend.nearby

import com.module.recommend.nearby.entity.NearbyListEntity
import java.util.concurrent.atomic.AtomicBoolean

class NearbyListPresenter(private val mView: NearbyContract.NearbyView) : NearbyContract.NearbyPresenter {

    init {
        mView.setPresenter(this)
    }

    private val requesting = AtomicBoolean(false)

    private val mProtocol by lazy { NearbyRepository() }

    override fun onError() {
        // A call made while a request is pending returns at once; both callbacks clear the flag
        // before notifying the view.
        if (requesting.get()) return
        requesting.set(true)
        mProtocol.loadNearby(object : NearbyRepository.NearbyCallback {
            override fun onError() {
                requesting.set(false)
                mView.onSuccess(null as NearbyListEntity?)
            }
            
            override fun onSuccess(entity: NearbyListEntity?) {
                requesting.set(false)
                mView.onSuccess(entity)
            }
        })
    }

}
