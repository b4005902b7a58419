/*
 * Loads the list of interest topics and saves the topics the user picked. fetchInterestTopics
 * parses the response body into a List<LableItem>. updateInterestTopics joins the Id values of the
 * chosen items with commas and posts them as a form. Fetch failures are reduced to (-1, "").
 * Update failures are passed through, and a null FailEntity is sent when the server answers but
 * reports no success.
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.protocols.entity.LableItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public final class InterestTopicProtocol extends BaseProtocol {

    public void fetchInterestTopics(final InterestTopicCallback callback) {
        String baseUrl = ServerUrls.getCloudacUrl();
        SortedMap params = new SortedMap();
        String url = baseUrl + "/mohang/gappserv/getInterestTopic";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                // The anonymous TypeToken subclass keeps the generic List<LableItem> type that
                // erasure would otherwise lose, so the parser can build typed list items.
                Type type = new TypeToken<List<LableItem>>(){}.getType();
                List<LableItem> topics = parseListByKey(result.getBody(), "", type);
                if (callback != null) {
                    callback.onTopicsLoaded(topics);
                }
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onFailure(new FailEntity(-1, ""));
                }
            }
        });
    }

    public void updateInterestTopics(List<LableItem> topics, final TopicUpdateCallback callback) {
        String baseUrl = ServerUrls.getCloudacUrl();
        
        // Returns without calling the callback when the base URL is empty or there are no topics
        // to send.
        if (TextUtils.isEmpty(baseUrl) || topics == null || topics.isEmpty()) {
            return;
        }
        
        SortedMap params = new SortedMap();
        StringBuilder ids = new StringBuilder();

        // Appends each Id followed by a comma; for example, Ids 3, 7 and 9 give "3,7,9,".
        for (LableItem item : topics) {
            ids.append(item.Id).append(",");
        }
        String topicString = ids.toString();
        // The list is non-empty here, so the string ends with a comma; dropping it turns "3,7,9,"
        // into "3,7,9".
        if (topicString.endsWith(",")) {
            topicString = topicString.substring(0, topicString.length() - 1);
        }
        params.put("topic", topicString);

        String url = baseUrl + "/mohang/gappserv/user/topic/update";

        // Uses postForm rather than requestMap, so the topics are sent as a form body.
        postForm(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                // A completed request can still carry a server-side failure; that case calls
                // onFailure with null, so callbacks must accept a null FailEntity.
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onFailure(failEntity);
                }
            }
        });
    }

    public interface InterestTopicCallback {
        void onTopicsLoaded(List<LableItem> topics);
        void onFailure(FailEntity failEntity);
    }

    public interface TopicUpdateCallback {
        void onSuccess();
        void onFailure(FailEntity failEntity);
    }
}
