/*
 * Wraps the greeting-word server endpoints for listing, adding, removing and reordering entries.
 * Each public method first passes the cloud base URL to requestWithBaseUrl. When that URL is
 * empty, requestWithBaseUrl reports a failure with code -1. Otherwise it runs a Requester lambda
 * that builds a SortedMap of fields and sends it to a path under the base URL. Replies reach
 * callers in different forms: the list call parses a JSON array into entities, creation pulls the
 * new id out of the body, deletion returns the id it was given, and reordering passes the raw
 * ProtocolCallback straight through.
 */
package com.module.recommend.greeting;

import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.module.recommend.greeting.entity.GreetingWordEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GreetingRepository extends BaseProtocol {

    /**
     * A deferred request step that runs only once a non-empty base URL is known; it receives that
     * URL and the callback it must report to.
     */
    private interface Requester {
        void run(String baseUrl, ProtocolCallback protocolCallback);
    }

    /**
     * Result of a list request; when it comes from ListResponseCallback the list passed to
     * onSuccess is never null, though it may be empty.
     */
    interface ListCallback<T> {
        void onFailure(FailEntity failEntity);

        void onSuccess(List<T> list);
    }

    /**
     * Single-value result; for createWord the value is the id the server assigned, and for
     * deleteWord it is the id that was requested.
     */
    interface ResultCallback<T> {
        void onFailure(FailEntity failEntity);

        void onSuccess(T t);
    }

    /**
     * Adapts a raw ProtocolCallback to a ListCallback by reading the body as a JSON array and
     * converting each element to entityClass through parseEntity.
     */
    private final class ListResponseCallback<T> implements ProtocolCallback {
        private ListCallback<T> callback;
        private Class<T> entityClass;

        ListResponseCallback(ListCallback<T> callback, Class<T> entityClass) {
            this.callback = callback;
            this.entityClass = entityClass;
        }

        @Override
        public final void onFailure(FailEntity failEntity) {
            callback.onFailure(failEntity);
        }

        @Override
        public final void onSuccess(ResultEntity apiResult) {
            String json = apiResult.getBody();
            List<T> list = new ArrayList();
            // A body that is not a JSON array, or an error part way through, is only logged, and
            // the caller still gets onSuccess with the entries parsed before the error, possibly
            // none.
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString yields each array element as text, so object elements reach
                    // parseEntity as their JSON string.
                    list.add(GreetingRepository.parseEntity(jsonArray.getString(i), entityClass));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onSuccess(list);
        }
    }

    /**
     * Requests the whole greeting-word list and decodes the reply into GreetingWordEntity objects
     * through ListResponseCallback.
     */
    public final void fetchList(ListCallback<GreetingWordEntity> listCallback) {
        GreetingRepository self = this;
        requestWithBaseUrl(ServerUrls.getCloudacUrl(), new ListResponseCallback(listCallback, GreetingWordEntity.class), (url, cb) -> self.postList(url, cb));
    }

    /**
     * Sends an empty parameter map, so the list request carries no fields of its own.
     */
    private void postList(String baseUrl, ProtocolCallback callback) {
               SortedMap map = new SortedMap();
               String url = baseUrl + "/mohang/gappserv/host/greetingWord/list";
               requestMap(url, map, callback);
    }

    /**
     * Adds a word of the given type and reports the new entry's _id from the JSON reply; a reply
     * that is not JSON or lacks that field still ends in onSuccess, with an empty string.
     */
    public final void createWord(String type, String content, ResultCallback<String> resultCallback) {
        GreetingRepository self = this;
        requestWithBaseUrl(ServerUrls.getCloudacUrl(), new ProtocolCallback() {
            @Override
            public final void onFailure(FailEntity failEntity) {
                resultCallback.onFailure(failEntity);
            }

            @Override
            public final void onSuccess(ResultEntity apiResult) {
                resultCallback.onSuccess(getJsonField(apiResult.getBody(), "_id"));
            }
        }, (url, protocolCallback) -> {
           self.postCreateWord(type, content, url, protocolCallback);
        });
    }

    /**
     * Only one payload field carries content: image puts it in image_urls with content empty, text
     * does the reverse, and any other type sends both empty; for example type text with content
     * hello sends an empty image_urls and content hello.
     */
    private void postCreateWord(String type, String content, String baseUrl, ProtocolCallback callback) {
        SortedMap map = new SortedMap();
        map.put("greeting_word_type", type);
        map.put("image_urls", "image".equals(type) ? content : "");
        map.put("content", !"text".equals(type) ? "" : content);
        postForm(baseUrl + "/mohang/gappserv/host/greetingWord/add", map, callback);
    }


    /**
     * Removes the entry with this id; success returns the same id without reading the response
     * body.
     */
    public final void deleteWord(String id, ResultCallback<String> resultCallback) {
                GreetingRepository self = this;
               requestWithBaseUrl(ServerUrls.getCloudacUrl(),  new ProtocolCallback() {
                    @Override
                    public final void onFailure(FailEntity failEntity) {
                        resultCallback.onFailure(failEntity);
                    }

                    @Override
                    public final void onSuccess(ResultEntity apiResult) {
                        resultCallback.onSuccess(id);
                    }
                }, (url, protocolCallback) -> {
                    self.postDeleteWord(id, url, protocolCallback);
                });
      }


    private void postDeleteWord(String id, String baseUrl, ProtocolCallback callback ) {
                SortedMap map = new SortedMap();
                map.put("_id", id);
                postForm(baseUrl + "/mohang/gappserv/host/greetingWord/remove", map, callback);
    }

    /**
     * The caller's ProtocolCallback receives the raw result directly, including the -1 failure
     * when the base URL is empty.
     */
    public final void updateOrder(String startId, String endId, ProtocolCallback protocolCallback) {
        GreetingRepository self = this;
        requestWithBaseUrl(ServerUrls.getCloudacUrl(), protocolCallback,  (url, cb) -> {
            self.postUpdateOrder(startId, endId, url, cb);
        });
    }

    private void postUpdateOrder(String startId, String endId, String baseUrl, ProtocolCallback callback) {
        SortedMap sortedMap = new SortedMap();
        // Both ids travel in one comma-joined field with the start id first, so ids a1 and b2 give
        // a1,b2.
        sortedMap.put("idStr", startId + "," + endId);
        postForm(baseUrl + "/mohang/gappserv/host/greetingWord/updateOrder", sortedMap, callback);
    }

    /**
     * Returns the named string field of a JSON object body, or an empty string when the body does
     * not parse or the field is absent.
     */
    private static String getJsonField(String body, String field) {
        String value = "";
        try {
            JSONObject json = new JSONObject(body);
            value = json.getString(field);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Guard used by every request: when StringUtils.isEmpty reports the base URL as empty,
     * protocolCallback gets a FailEntity with code -1 (skipped if that callback is null) and the
     * requester never runs; otherwise the requester runs at once with the same URL and callback.
     */
    private static void requestWithBaseUrl(String baseUrl,
                                           ProtocolCallback protocolCallback,
                                           Requester afterBaseUrlAvailable) {
        if (StringUtils.isEmpty(baseUrl)) {
            if (protocolCallback != null) {
                protocolCallback.onFailure(new FailEntity(-1, "BaseUrl is Null"));
            }
        } else {
            afterBaseUrlAvailable.run(baseUrl, protocolCallback);
        }
    }
}
