/*
 * Drives the profile screen: onRefresh loads the current user's profile, and onUserAction saves
 * edits. The save chains an optional audio upload, an optional avatar upload and the basic-info
 * update. Each upload writes its remote URL into the shared UserInfo before the next step runs.
 * Any failure ends the chain at mView.onError.
 */
package com.module.user.profile

import android.text.TextUtils
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.global.user.LoginUserEntity
import com.sollelix.android.protocols.FileUploadProtocol
import com.sollelix.android.protocols.AudioUploadProtocol
import com.sollelix.android.protocols.ImageUploadProtocol
import com.sollelix.android.protocols.UserProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.entity.UserProfileEntity
import com.sollelix.android.protocols.entity.UserProfileEntity.UserInfo

/**
 * <pre>
 *     desc   : 用户Presenter
 * </pre>
 */
class UserProfilePresenter(private val mView: ProfileContract.ProfileView) : ProfileContract.ProfileActionListener {

    /**
     * Hands this presenter to the view. The lazy protocol delegates below are set only after this
     * block runs, so the view must not call back into the presenter from within onResult.
     */
    init {
        mView.onResult(this)
    }

    private val mProtocol: UserProtocol by lazy { UserProtocol() }
    private val mFileProtocol: AudioUploadProtocol by lazy { AudioUploadProtocol() }
    private val mPicProtocol: ImageUploadProtocol by lazy { ImageUploadProtocol() }

    override fun onRefresh() {
        mProtocol.getUserProfile(
            UserSession.getUserId(),
            object : UserProtocol.ProfileCallback {
                override fun onSuccess(entity: UserProfileEntity?) {
                    mView?.onProfileLoaded(entity)
                }

                // An empty response is passed on as a null profile.
                override fun onEmpty() {
                    mView?.onProfileLoaded(null)
                }
            }
        )
    }

    override fun onUserAction(aLocalPath: String?, pLocalPath: String?, info: UserInfo) {
        // A null or empty audio path skips to the avatar step, and when both paths are empty only
        // updateBasicInfo runs.
        if (!TextUtils.isEmpty(aLocalPath)) {
            mFileProtocol.uploadAudio(aLocalPath, object : FileUploadProtocol.FileUploadCallback {
                override fun onSuccess(aRemotePath: String?) {
                    // The voice URL is set on info before the avatar step, so the final save
                    // carries both URLs.
                    info.voice_intro = aRemotePath
                    uploadAvatarAndSave(pLocalPath, info)
                }

                override fun onError(failEntity: FailEntity?) {
                    mView.onError(failEntity)
                }
            })
        } else {
            uploadAvatarAndSave(pLocalPath, info)
        }
    }

    private fun uploadAvatarAndSave(pLocalPath: String?, info: UserInfo) {
        // The avatar follows the same pattern: upload when a path is given, otherwise save at
        // once.
        if (!TextUtils.isEmpty(pLocalPath)) {
            mPicProtocol.uploadImage(
                pLocalPath,
                object : FileUploadProtocol.FileUploadCallback {
                    override fun onSuccess(url: String) {
                        info.avatar = url
                        saveUserInfo(info)
                    }

                    override fun onError(failEntity: FailEntity) {
                        mView?.onError(failEntity)
                    }
                })
        } else {
            saveUserInfo(info)
        }
    }

    private fun saveUserInfo(info: UserInfo) {
        mProtocol.updateBasicInfo(
            info,
            object : UserProtocol.UserInfoCallback {
                // Success is reported as onError(null), while a failure passes its FailEntity.
                override fun onSuccess(userEntity: LoginUserEntity) {
                    mView?.onError(null)
                }

                override fun onFailure(failEntity: FailEntity) {
                    mView?.onError(failEntity)
                }
            })
    }
}
