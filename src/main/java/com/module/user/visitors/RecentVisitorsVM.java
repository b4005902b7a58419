/*
 * Loads the current user's recent conversations on an io thread and turns them into
 * RecentVisitorEntity items sorted newest first. It then looks up their chat users through
 * CallProtocol and publishes the matched list to visitorsLiveData on the main thread. The list
 * reaches the subscriber only from fetchChatUsers' success callback, and a failed lookup goes to
 * setErrorInfo instead. One CallProtocol instance is created on the first load and reused
 * afterwards.
 */
package com.module.user.visitors;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.database.ConversationStore;
import com.sollelix.android.database.entity.Conversation;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.protocols.CallProtocol;
import com.module.user.UserResources;
import com.module.user.visitors.Model.RecentVisitorEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentVisitorsVM extends BaseViewModel<Object> {
    /**
     * Set only from the main-thread subscriber in loadVisitors, so setValue is used rather than
     * postValue.
     */
    public MutableLiveData<List<RecentVisitorEntity>> visitorsLiveData = new MutableLiveData<>();
    private CallProtocol chatUserFetcher;


    public RecentVisitorsVM(Application application) {
        super(application);
    }

    public final void loadVisitors() {
        addDisposable(Observable.create(new ObservableOnSubscribe<Object>() {
            public final void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                ConversationStore.getInstance();
                // Asks the store for the session user's recent conversations, passing 20; a null
                // result is treated as none and leads to an empty id list.
                List<Conversation> list1 =
                        ConversationStore.listRecent(UserSession.getUserId(), 20);
                if(list1 == null) {
                    list1 = new ArrayList<>();
                }

                List<RecentVisitorEntity> visitors = new ArrayList<>();

                for (int i = 0; i < list1.size(); i++) {
                    RecentVisitorEntity visitor = new RecentVisitorEntity();
                    visitor.lastMessageTime = list1.get(i).getLastMessageTime();
                    // The conversation identity becomes conversationId and is later used as the
                    // user id for the lookup.
                    visitor.conversationId = list1.get(i).getIdentity();
                    visitors.add(visitor);
                }

                // Sorted before the lookup because onSuccess keeps this order when filtering.
                Collections.sort(visitors, new RecentVisitorsComparator(RecentVisitorsVM.this));
                // Nothing is emitted here; the result is emitted later from the lookup callback.
                fetchChatUsers(emitter, visitors);

            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(RecentVisitorsVM.this)
                .subscribe(new Consumer() {
                    // observeOn delivers here on the main thread, whatever thread the lookup
                    // callback emitted from.
                    @Override
                    public final void accept(Object resp) throws Exception {
                        // A FailEntity is shown as a toast with its code and message; anything
                        // else is taken as the visitor list.
                        if(resp instanceof FailEntity) {
                            FailEntity chat = (FailEntity) resp;
                            String errorDetails = getApplication().getString(UserResources.Strings.request_failed) + " code:" +  chat.code
                                    + " message:"
                                    + chat.message;
                            showToast(errorDetails);
                        }
                        else {
                            visitorsLiveData.setValue((List<RecentVisitorEntity>) resp);
                        }
                    }
                }));

    }

    /**
     * The emitter only ever gets onNext, so a load that succeeds yields one result and never
     * completes; a failure goes to errorInfo instead.
     */
    private void fetchChatUsers(ObservableEmitter<Object> emitter, List<RecentVisitorEntity> visitors) {
        // Created lazily and kept, so repeated loads reuse one fetcher.
        if(chatUserFetcher == null) {
            chatUserFetcher = new CallProtocol();
        }

        ArrayList<Integer> ids = new ArrayList<>();

        for (RecentVisitorEntity v : visitors) {
            ids.add(v.conversationId);
        }

        chatUserFetcher.findUsers(ids, new CallProtocol.UserListCallback() {
            @Override
            public void onError(FailEntity chat) {
                // The failure goes to errorInfo, whose observer shows it and the retry view.
                setErrorInfo(chat);
            }

            @Override
            public void onSuccess(List<ChatUserEntity> records) {
                // Keeps the sorted order and drops visitors with no matching user_id, e.g. ids [7,
                // 3, 9] with records for 3 and 9 emit [3, 9].
                List<RecentVisitorEntity> visitorEntities = new ArrayList<>();
                for (RecentVisitorEntity visitor : visitors) {
                    ChatUserEntity chatUserEntity = findChatUser(records, visitor.conversationId);
                    if(chatUserEntity != null) {
                        visitor.chatUserEntity = chatUserEntity;
                        visitorEntities.add(visitor);
                    }
                }

                emitter.onNext(visitorEntities);
            }
        });
    }

    /**
     * Linear scan returning the first entity with that user_id, or null; run once per visitor.
     */
    private static ChatUserEntity findChatUser(List<ChatUserEntity> entities, int id) {
        for (ChatUserEntity entity : entities) {
            if (entity.user_id == id) {
                return entity;
            }
        }
        return null;
    }
}
