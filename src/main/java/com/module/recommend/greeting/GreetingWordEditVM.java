/*
 * Holds paging state and turns GreetingRepository results into LiveData for the edit screen.
 * entities carries whole list loads, deletedEntity and addedEntity carry single changes, and the
 * inherited errorInfo carries any failure. Image entries go through an upload step with
 * ImageUploadProtocol before the word is created with the returned URL. Success paths run the
 * caller's Runnable, while failure paths only post errorInfo and never run it.
 */
package com.module.recommend.greeting;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.FileUploadProtocol;
import com.sollelix.android.protocols.ImageUploadProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.module.recommend.greeting.entity.GreetingWordEntity;

import java.util.Collections;
import java.util.List;

public class GreetingWordEditVM extends BaseViewModel {
    public MutableLiveData<List<GreetingWordEntity>> entities = new MutableLiveData<>();
    public MutableLiveData<GreetingWordEntity> deletedEntity = new MutableLiveData<>();
    public MutableLiveData<GreetingWordEntity> addedEntity = new MutableLiveData<>();
    private GreetingRepository repository = new GreetingRepository();
    private ImageUploadProtocol imageUploader = new ImageUploadProtocol();
    /**
     * Current page, starting at 1; refresh resets it and loadMore advances it before each fetch.
     */
    private int page = 1;

    public GreetingWordEditVM(Application application) {
        super(application);
    }

    public final void refresh() {
        page = 1;
        fetchList();
    }

    public void loadMore() {
        page += 1;
        fetchList();
    }

    /**
     * Results are sorted by order, lowest first, before they are published; an order that
     * StringUtils.parseIntOrZero cannot read counts as 0, so orders 3, x, 1 sort as x, 1, 3.
     */
    private void fetchList() {
        repository.fetchList(new GreetingRepository.ListCallback<GreetingWordEntity>() {
            @Override
            public final void onSuccess(List<GreetingWordEntity> list) {
                if (ListUtils.isNotEmpty(list)) {
                    Collections.sort(list, (obj, obj1) -> compareByOrder(obj, obj1));
                }
                // An empty list is still published, which the activity treats as the end of
                // loading; setValue is only allowed on the main thread, so this relies on the
                // callback arriving there.
                entities.setValue(list);
            }

            private  int compareByOrder(GreetingWordEntity obj1, GreetingWordEntity obj2) {
                return StringUtils.parseIntOrZero(obj1.order) - StringUtils.parseIntOrZero(obj2.order);
            }


            @Override
            public final void onFailure(FailEntity failEntity) {
                GreetingWordEditVM.this.errorInfo.postValue(failEntity);
            }
        });
    }

    /**
     * On success deletedEntity carries the same entity object that was passed in, and only then
     * does the Runnable run.
     */
    public final void deleteEntity(GreetingWordEntity entity, Runnable runnable) {
        repository.deleteWord(entity._id, new GreetingRepository.ResultCallback<String>() {
            @Override
            public final void onSuccess(String result) {
                deletedEntity.setValue(entity);
                runnable.run();
            }

            @Override
            public final void onFailure(FailEntity error) {
                errorInfo.postValue(error);
            }
        });
    }

    /**
     * For image, text is a local file path that is uploaded first so that the returned URL gets
     * saved; any other type saves the text as it is.
     */
    public final void addWord(String type, String text, Runnable callback) {
        if (type.equals("image")) {
            imageUploader.uploadImage(text, new FileUploadProtocol.FileUploadCallback() {
                @Override
                public final void onSuccess(String url) {
                    saveWord(type, url, callback);
                }

                @Override
                public final void onError(FailEntity failEntity) {
                    errorInfo.postValue(failEntity);
                }
            });
        } else {
            saveWord(type, text, callback);
        }
    }

    /**
     * The Runnable runs before addedEntity is set, and the new local entity starts as unchecked
     * with text passed for both of its last two constructor arguments.
     */
    private void saveWord(String type, String text, Runnable runnable) {
        repository.createWord(type, text, new GreetingRepository.ResultCallback<String>() {
            @Override
            public final void onSuccess(String id) {
                runnable.run();
                GreetingWordEditVM.this.addedEntity.setValue(new GreetingWordEntity(id, type, "unchecked", text, text));
            }

            @Override
            public final void onFailure(FailEntity error) {
                errorInfo.postValue(error);
            }
        });
    }

    /**
     * Failures post errorInfo without running the callback; success only runs the callback.
     */
    public final void reorder(String startId, String endId, Runnable callback) {
        repository.updateOrder(startId, endId, new ProtocolCallback() {
            @Override
            public final void onFailure(FailEntity failEntity) {
                errorInfo.postValue(failEntity);
            }

            @Override
            public final void onSuccess(ResultEntity result) {
                callback.run();
            }
        });
    }
}
