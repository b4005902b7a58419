/*
 * Stores one success listener and one error listener for private image results, each replaced by
 * its setter. notifySuccess and notifyError hand their nullable argument to the current listener.
 * A call made before a listener is set is lost.
 */
package com.sollelix.android.protocols.callbacks

import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.entity.PrivateImageEntity

class PrivateImageCallbacks {
    private var onPrivateImage:((list:List<PrivateImageEntity>?)->Unit)? = null
    private var onError:((error:FailEntity?)->Unit)? = null
    fun notifyError(error: FailEntity?){
        onError?.invoke(error)
    }

    fun setSuccessListener(funn:((list: List<PrivateImageEntity>?)->Unit)){
        onPrivateImage = funn
    }

    fun setErrorListener(funn:((error: FailEntity?)->Unit)){
        onError = funn
    }

    fun notifySuccess(list:List<PrivateImageEntity>?){
        onPrivateImage?.invoke(list)
    }
}
