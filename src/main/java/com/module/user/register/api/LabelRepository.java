package com.module.user.register.api;

import com.sollelix.android.common.mvvm.base.BaseModel;
import com.sollelix.android.protocols.InterestTopicProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.LableItem;

import java.util.List;

import io.reactivex.Observable;

/** The label screen's data: the interest topics to pick from, and saving the picked ones. */
public class LabelRepository implements BaseModel {
    private final InterestTopicProtocol protocol = new InterestTopicProtocol();

    /** Emits the topics, or a FailEntity when they could not be loaded. */
    public Observable<Object> fetchLabels() {
        return Observable.create(emitter -> protocol.fetchInterestTopics(new InterestTopicProtocol.InterestTopicCallback() {
            @Override
            public void onTopicsLoaded(List<LableItem> topics) {
                emitter.onNext(topics);
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                emitter.onNext(failEntity);
            }
        }));
    }

    /** Saves the selected topics; emits the list, or a FailEntity when the save failed. */
    public Observable<Object> saveLabels(List<LableItem> labels) {
        return Observable.create(emitter -> protocol.updateInterestTopics(labels, new InterestTopicProtocol.TopicUpdateCallback() {
            @Override
            public void onSuccess() {
                emitter.onNext(labels);
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                emitter.onNext(failEntity != null ? failEntity : new FailEntity(-1, ""));
            }
        }));
    }
}
