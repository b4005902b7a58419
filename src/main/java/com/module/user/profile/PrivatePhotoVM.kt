/*
 * Holds the private photo list as LiveData and writes changes back to the server. loadPrivatePhoto
 * fills privateImages from one page. uploadPhoto prunes the caller's list, uploads a file, appends
 * the new entry and passes the list to savePrivateImages. savePrivateImages posts the list and
 * sets successState to the outcome. Both uploadPhoto and savePrivateImages edit the passed list in
 * place.
 */
package com.module.user.profile

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.sollelix.android.common.mvvm.base.BaseViewModel
import com.sollelix.android.protocols.FileUploadProtocol
import com.sollelix.android.protocols.ImageUploadProtocol
import com.sollelix.android.protocols.UserProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.ResultEntity
import com.sollelix.android.protocols.callbacks.PrivateImageCallbacks
import com.sollelix.android.protocols.entity.PrivateImageEntity

class PrivatePhotoVM(app: Application) : BaseViewModel<Any?>(app) {

    private val userProtocol: UserProtocol by lazy { UserProtocol() }

    /**
     * Holds the last page loaded; each successful loadPrivatePhoto replaces it.
     */
    private val privateImages = MutableLiveData<List<PrivateImageEntity>?>()
    /**
     * Set to false on an upload or save failure, and otherwise to the server result's isSuccess().
     */
    private val successState = MutableLiveData<Boolean?>()

    // 上传图片
    private var uploadProtocol: ImageUploadProtocol? = null

    fun getPrivateImages() = privateImages

    fun getSuccessState() = successState

    /**
     * Errors go to setErrorInfo from the base ViewModel, and each success overwrites privateImages
     * rather than appending another page.
     */
    fun loadPrivatePhoto(page: Int) {
        userProtocol.getPrivateImages(
            page,
            PrivateImageCallbacks().apply {
                setErrorListener {
                    setErrorInfo(it)
                }
                setSuccessListener {
                    getPrivateImages().value = it
                }
            }
        )
    }

    fun uploadPhoto(filePath: String?, privateImages: MutableList<PrivateImageEntity>) {
        // 只保留 read_type 不为负且 _id 不为空的图像
        val iterator: MutableIterator<PrivateImageEntity> = privateImages.iterator()
        while (iterator.hasNext()) {
            val entity = iterator.next()
            if (!(entity.read_type >= 0 && !TextUtils.isEmpty(entity._id))) {
                iterator.remove()
            }
        }
        // Created on the first upload and reused for later ones.
        if (uploadProtocol == null) {
            uploadProtocol = ImageUploadProtocol()
        }
        uploadProtocol?.uploadImage(filePath, object : FileUploadProtocol.FileUploadCallback {
            override fun onSuccess(url: String) {
                // The new entry has an empty _id and read_type 1, and it is added after pruning,
                // so the empty _id does not drop it. For example, entries (-1, id a), (0, id b)
                // and (1, empty id) prune to the b entry alone, and the upload then adds a second
                // entry.
                val entity = PrivateImageEntity(url, "", 1)
                privateImages.add(entity)
                savePrivateImages(privateImages)
            }

            override fun onError(failEntity: FailEntity) {
                getSuccessState().value = false
            }
        })
    }

    fun savePrivateImages(privateImages: MutableList<PrivateImageEntity>) {
        // 移除 read_type 为负数的图像
        val iterator: MutableIterator<PrivateImageEntity> = privateImages.iterator()
        while (iterator.hasNext()) {
            val entity = iterator.next()
            // Entries without an _id are kept here, so a fresh upload is still saved.
            if (entity.read_type < 0) {
                iterator.remove()
            }
        }
        // The whole list replaces the stored one, and a failure sets successState to false.
        userProtocol.updatePrivateImages(privateImages, object :
                UserProtocol.RawResultCallback {
                override fun onFailure(failEntity: FailEntity) {
                    getSuccessState().value = false
                }

                override fun onSuccess(resultEntity: ResultEntity) {
                    getSuccessState().value = resultEntity.isSuccess()
                }
            })
    }

}
