/*
 * Keeps the "me" tab state in LiveData: the logged-in user, the private photo list and the outcome
 * of an upload. userInfo is filled from UserSession in onCreate and again whenever one of three
 * event codes arrives. Asset and photo loads go through throttleClick, and the photo callbacks
 * write into privatePhotos or report the error. An upload prunes the given list, uploads the file,
 * adds the returned url as a new entry and then sends the whole list to the server, with every
 * outcome ending in uploadResult.
 */
package com.module.user.me_tab;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.global.user.LoginUserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.FileUploadProtocol;
import com.sollelix.android.protocols.ImageUploadProtocol;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.callbacks.PrivateImageCallbacks;
import com.sollelix.android.protocols.entity.PrivateImageEntity;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

public class MeViewModel extends BaseViewModel {

    public MutableLiveData<LoginUserEntity> userInfo = new MutableLiveData<>();
    public MutableLiveData<List<PrivateImageEntity>> privatePhotos = new MutableLiveData<>();

    public MutableLiveData<Boolean> uploadResult = new MutableLiveData<>();


    private UserProtocol assetRepository = new UserProtocol();

    private ImageUploadProtocol uploadRepository = new ImageUploadProtocol();

    public MeViewModel(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        userInfo.setValue(UserSession.getCurrentUser());
    }

    public final void loadUserAsset() {
        // The refreshed asset is not stored here; this class changes userInfo only in onCreate and
        // handleEvent.
        throttleClick("queryUserAsset", assetRepository::refreshAsset);
    }

    public final void loadPrivatePhotos() {
        throttleClick("getPrivatePhoto", this::fetchPrivatePhotos);
    }

    private void fetchPrivatePhotos() {
        final PrivateImageCallbacks callbacks = new PrivateImageCallbacks();
        callbacks.setSuccessListener(this::onPhotosLoaded);
        callbacks.setErrorListener(this::onPhotosError);
        assetRepository.getPrivateImages(UserSession.getUserId(), callbacks);
    }

    /**
     * These listeners satisfy Kotlin function types that return Unit. LiveData.setValue must run
     * on the main thread, so they depend on the callbacks being delivered there.
     */
    private Unit onPhotosLoaded(List<PrivateImageEntity> data) {
        privatePhotos.setValue(data);
        return null;
    }

    private Unit onPhotosError(FailEntity error) {
        setErrorInfo(error);
        return null;
    }

    @Override
    protected final void handleEvent(EventWrapper event) {
        // Any one of these three codes re-reads the session user; every other event is ignored.
        if (45111 == event.getEventCode()
                || 4102 == event.getEventCode()
                || 12298 == event.getEventCode()) {
            userInfo.setValue(UserSession.getCurrentUser());
        }
    }

    public final void uploadPhoto(final String photoPath, final List<PrivateImageEntity> photos) {
        // Prunes the caller's list in place through Iterator.remove, so the list must be mutable.
        // For example, entries (id "a", read_type 0), (id "", read_type 1) and (id "b", read_type
        // -1) leave only "a".
        for (Iterator<PrivateImageEntity> iterator = photos.iterator(); iterator.hasNext(); ) {
            PrivateImageEntity photo = iterator.next();
            if (photo.getRead_type() < 0 || TextUtils.isEmpty(photo.get_id())) {
                iterator.remove();
            }
        }
        // Used only for the final list update; a failure and a result whose isSuccess is false
        // both post false.
        final UserProtocol.RawResultCallback callback = new UserProtocol.RawResultCallback() {

            @Override
            public final void onFailure(FailEntity error) {
                uploadResult.setValue(false);
            }

            @Override
            public final void onSuccess(ResultEntity data) {
                uploadResult.setValue(data.isSuccess());
            }
        };

        uploadRepository.uploadImage(photoPath, new FileUploadProtocol.FileUploadCallback() {
            @Override
            public final void onSuccess(String url) {
                // The new entry has the uploaded url, an empty id and read type 1, and it is sent
                // together with every entry that survived pruning.
                PrivateImageEntity photoEntity = new PrivateImageEntity(url, "", 1);
                photos.add(photoEntity);
                assetRepository.updatePrivateImages(photos, callback);
            }

            @Override
            public final void onError(FailEntity error) {
                // A failed file upload posts false before the photo list is sent, so the server
                // list is not updated.
                uploadResult.setValue(false);
            }
        });
    }


}
