/*
 * Holds the match condition in one static field shared by every instance. Defaults (ages 18 to 50,
 * female, three unselected sort options, no liked topics) are set when the class loads and again
 * on reset. getCondition and resetCondition emit a copy of it, first fetching interest topics when
 * it has none. saveCondition makes the passed object the stored one and pushes its liked topics to
 * the topic service. Each Observable emits one item, even when the topic call fails.
 */
package com.module.recommend.select.model;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.mvvm.base.BaseModel;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.InterestTopicProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.ConditionSelectListEntity;
import com.sollelix.android.protocols.entity.LableItem;
import com.module.recommend.ResourceIds;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public final class ConditionSelectRepository implements BaseModel {

    /**
     * Static, so every repository instance sees the same condition; persistCondition replaces it
     * with the caller's object.
     */
    static ConditionSelectListEntity currentCondition;
    private InterestTopicProtocol likeItemSource = new InterestTopicProtocol();

    static {
        initDefaults();
    }

    /**
     * Builds a new object rather than editing the old one, and reads the sort labels from
     * application resources on each call.
     */
    private static void initDefaults() {
        currentCondition = new ConditionSelectListEntity();
        currentCondition.maxAge = 50;
        currentCondition.minAge = 18;
        currentCondition.isFemale = true;
        currentCondition.likeItemList = new ArrayList<>();
        currentCondition.sortItemList = new ArrayList<>();
        currentCondition.sortItemList.add(new ConditionSelectListEntity.SortItem(AppHelper.getContext().getResources().getString(ResourceIds.string.sort_option_first), false));
        currentCondition.sortItemList.add(new ConditionSelectListEntity.SortItem(AppHelper.getContext().getResources().getString(ResourceIds.string.sort_option_second), false));
        currentCondition.sortItemList.add(new ConditionSelectListEntity.SortItem(AppHelper.getContext().getResources().getString(ResourceIds.string.sort_option_third), false));
    }

    public final Observable getCondition() {
        ConditionSelectRepository conditionSelectRepository = this;
        return Observable.create((ObservableOnSubscribe<Object>) new ObservableOnSubscribe() {

            @Override
            public final void subscribe(ObservableEmitter entityNetObserver) {
                conditionSelectRepository.emitCondition(entityNetObserver);
            }
        });
    }

    private void emitCondition(final ObservableEmitter<Object> emitter) {
        // Emits currentCondition.copy(), not the shared field itself.
        final ConditionSelectListEntity condition = currentCondition.copy();
        // Topics are fetched only while the list is empty, as after defaults are set; e.g. after a
        // reset the list is new and empty, so topics are fetched again.
        if (condition.likeItemList.size() > 0) {
            emitter.onNext(condition);
        } else {
            this.likeItemSource.fetchInterestTopics(new InterestTopicProtocol.InterestTopicCallback() {

                @Override
                public final void onTopicsLoaded(List<LableItem> data) {
                    // Replaces anything already in the copy's list with entries built from each
                    // LableItem's id, name and isSelect.
                    condition.likeItemList.clear();
                    for (LableItem lableItem : data) {
                        condition.likeItemList.add(new ConditionSelectListEntity.LikeItem(lableItem.Id, lableItem.Name, lableItem.isSelect));
                    }
                    emitter.onNext(condition);
                }

                @Override
                public final void onFailure(FailEntity error) {
                    emitter.onNext(condition);
                }
            });
        }
    }

    public final Observable resetCondition() {
        // Runs when resetCondition is called, not on subscribe, so the shared condition returns to
        // defaults even if the returned Observable is never subscribed.
        initDefaults();
        ConditionSelectRepository conditionSelectRepository = this;
        return Observable.create((ObservableOnSubscribe<Object>) new ObservableOnSubscribe() {

            @Override
            public final void subscribe(ObservableEmitter entityNetObserver) {
                conditionSelectRepository.emitCondition(entityNetObserver);
            }
        });
    }

    public final Observable saveCondition(ConditionSelectListEntity condition) {
        final ConditionSelectListEntity conditionSelectListEntity = condition;
        ConditionSelectRepository conditionSelectRepository = this;
        return Observable.create((ObservableOnSubscribe<Object>) new ObservableOnSubscribe() {

            @Override
            public final void subscribe(ObservableEmitter entityNetObserver) throws Exception {
                conditionSelectRepository.persistCondition(conditionSelectListEntity, entityNetObserver);
            }
        });
    }

    private void persistCondition(ConditionSelectListEntity condition, final ObservableEmitter emitter) throws Exception {
        currentCondition = condition;
        // CanDo turns true if at least one liked topic has a non-empty id; with none, e.g. an
        // empty list after a failed fetch, the update call is skipped and the condition is emitted
        // at once.
        boolean CanDo = false;
        ArrayList<LableItem> likeItemList = new ArrayList<>();
        for (ConditionSelectListEntity.LikeItem likeItem : currentCondition.likeItemList) {
            if (StringUtils.isNotEmpty(likeItem.id)) {
                CanDo = true;
            }
            likeItemList.add(new LableItem(likeItem.id, likeItem.name, likeItem.isSelect));
        }
        if (!CanDo) {
            emitter.onNext(currentCondition);
        } else {
            this.likeItemSource.updateInterestTopics(likeItemList, new InterestTopicProtocol.TopicUpdateCallback() {

                @Override
                public final void onSuccess() {
                    emitter.onNext(currentCondition);
                }

                // Failure emits the same value as success, so the caller cannot tell them apart,
                // and the condition stays stored locally either way.
                @Override
                public final void onFailure(FailEntity error) {
                    emitter.onNext(currentCondition);
                }
            });
        }
    }
}
