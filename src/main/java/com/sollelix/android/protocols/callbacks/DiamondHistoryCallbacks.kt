/*
 * Holds a single success listener and a single error listener for diamond history results.
 * notifySuccess and notifyError forward the list or failure, possibly null, to whichever listener
 * is set, and drop it if none is. Setting a listener replaces the previous one.
 */
package com.sollelix.android.protocols.callbacks

import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.entity.DiamondHistoryEntity

class DiamondHistoryCallbacks {
    private var onDiamondHistory:((list:List<DiamondHistoryEntity>?)->Unit)? = null
    private var onError:((error:FailEntity?)->Unit)? = null
    fun notifyError(error: FailEntity?){
        onError?.invoke(error)
    }

    fun setSuccessListener(funn:((list: List<DiamondHistoryEntity>?)->Unit)){
        onDiamondHistory = funn
    }

    fun setErrorListener(funn:((error: FailEntity?)->Unit)){
        onError = funn
    }

    fun notifySuccess(list:List<DiamondHistoryEntity>?){
        onDiamondHistory?.invoke(list)
    }
}
