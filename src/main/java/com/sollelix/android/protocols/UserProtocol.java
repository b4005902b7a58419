/*
 * Sends account-related requests to the server and hands back the results: logins, profile reads
 * and edits, posts, anchor online status, diamond and gift data, private images, and device
 * identifiers. Request methods first read the base URL from ServerUrls and stop when it is empty.
 * Most return quietly at that point, though getUserDynamicList and getAnchorOnlineStatus report a
 * failure. They then append an endpoint path, put string parameters in a SortedMap and send them
 * with the inherited requestMap, postForm or postJson. Each response arrives in an anonymous
 * ProtocolCallback, is parsed with the inherited parse helpers, and is then passed to a per-call
 * callback interface or posted to EventBus under a numeric code. The login paths also write the
 * shared global user state through updateGlobalUserInfo and UserSession.
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.gift.GiftHistoryEntity;
import com.sollelix.android.global.gift.PackGiftListEntity;
import com.sollelix.android.global.user.LoginUserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.protocols.callbacks.DiamondHistoryCallbacks;
import com.sollelix.android.protocols.callbacks.PrivateImageCallbacks;
import com.sollelix.android.protocols.entity.DiamondHistoryEntity;
import com.sollelix.android.protocols.entity.GiftList;
import com.sollelix.android.protocols.entity.GiftReceivedEntity;
import com.sollelix.android.protocols.entity.OnlineStateEntity;
import com.sollelix.android.protocols.entity.PrivateImageEntity;
import com.sollelix.android.protocols.entity.UserChannelEntity;
import com.sollelix.android.protocols.entity.UserDynamicList;
import com.sollelix.android.protocols.entity.UserProfileEntity;
import com.sollelix.android.statistics.LogParams;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * logic:
 * 1. fetch the user information, which is logined
 * 2. fetch a user's basic profile, which is maybe not my self
 */
public class UserProtocol extends BaseProtocol {
    /**
     * Log tag passed to every Logger.debug call in this class.
     */
    static final String TAG = UserProtocol.class.getSimpleName();

    /**
     * Receives a login result. Only autoLogin takes one from its caller; thirdLogin and guestLogin
     * use a local null one instead.
     */
    public interface LoginCallback {
        void onSuccess(LoginUserEntity loginEntity);

        void onFailure(FailEntity failEntity);
    }

    /**
     * Logs in with third-party credentials posted as a form. sign_type decides how access_token is
     * sent: "google" sends it as third_code, "twitter" sends it as third_token with openid as
     * third_secret, and any other value sends only third_token. On success the global user info is
     * updated, event 12289 carries the wrapper, and the credentials are saved in UserSession.
     */
    public void thirdLogin(final String sign_type, final String uid, final String access_token, String openid, String nickname, String avatar, String sex) {
        String url = ServerUrls.getBaseUrl();
        // An empty base URL ends the call with no event, so a listener waiting for 12289 or 12294
        // never hears back.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // This is a local constant null, so the callback branches below never run. Results reach
        // listeners only through events 12289 and 12294.
        final LoginCallback callback = null;

        SortedMap params = new SortedMap();
        params.put("third_type", sign_type);
        params.put("third_id", uid);
        // guestLogin and autoLogin send the same v value.
        params.put("v", "2");
        // equalsIgnoreCase also matches "Google" or "GOOGLE". A null sign_type returns false from
        // both checks and falls to the plain third_token branch.
        if ("google".equalsIgnoreCase(sign_type)) {
            params.put("third_code", access_token);
        } else if ("twitter".equalsIgnoreCase(sign_type)) {
            params.put("third_token", access_token);
            params.put("third_secret", openid);
        } else {
            params.put("third_token", access_token);
        }
        params.put("loginname", nickname);
        params.put("avatar", avatar);
        params.put("sex", sex);
        // The nonopara value comes from LogParams.encodedQuery built with the application context;
        // autoLogin sends it too.
        params.put("nonopara", LogParams.encodedQuery(AppHelper.getContext()));
        url += "/mohang/gappserv/user/thirdLogin";
        postForm(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                Logger.debug(TAG, resultEntity.getBody());
                // parseEntity's result is null-checked here, and the null case is treated as a
                // failure.
                LoginUserEntity.WrapLoginUserEntity loginEntity = parseEntity(resultEntity.getBody(), LoginUserEntity.WrapLoginUserEntity.class);
                if (loginEntity == null) {
                    // This calls the anonymous callback's own onFailure with code -1, so an
                    // unparsable body posts event 12294 just like a transport failure.
                    onFailure(new FailEntity(-1, ""));
                    return;
                }
                // Global user info is updated before the event is posted, so subscribers to 12289
                // already see the new state.
                loginEntity.updateGlobalUserInfo();
                if (callback != null) {
                    callback.onSuccess(loginEntity.user_info);
                } else {
                    postEvent(new EventWrapper<>(12289, loginEntity));
                }

                // loginEntity is non-null here because of the early return, so the session always
                // records the third-party credentials, after the event has been posted.
                if (loginEntity != null) {
                    UserSession.setThirdLogin(sign_type, uid, access_token, openid, nickname);
                }
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onFailure(failEntity);
                } else {
                    postFailEvent(12294, failEntity);
                }
            }
        });
    }

    /**
     * Logs in as a guest, sending only v through requestMap rather than postForm. It uses the same
     * parse, update and event 12289/12294 flow as thirdLogin, then marks the session as a guest
     * login.
     */
    public void guestLogin() {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // As in thirdLogin, this callback is always null, so results go out only as events.
        final LoginCallback callback = null;

        SortedMap params = new SortedMap();
        params.put("v", "2");
        url += "/mohang/gappserv/user/guestLogin";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                Logger.debug(TAG, resultEntity.getBody());
                LoginUserEntity.WrapLoginUserEntity loginEntity = parseEntity(resultEntity.getBody(), LoginUserEntity.WrapLoginUserEntity.class);
                if (loginEntity == null) {
                    onFailure(new FailEntity(-1, ""));
                    return;
                }
                loginEntity.updateGlobalUserInfo();
                if (callback != null) {
                    callback.onSuccess(loginEntity.user_info);
                } else {
                    postEvent(new EventWrapper<>(12289, loginEntity));
                }

                if (loginEntity != null) {
                    // The guest flag is set after event 12289 is posted, so subscribers that read
                    // UserSession synchronously run before it changes.
                    UserSession.setGuestLogin();
                }
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onFailure(failEntity);
                } else {
                    postFailEvent(12294, failEntity);
                }
            }
        });
    }

    /**
     * Asks the server to restore the saved login from the nonopara data. callback may be null. The
     * outcome goes both to the callback and to events 12295 or 12296.
     */
    public void autoLogin(final LoginCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("nonopara", LogParams.encodedQuery(AppHelper.getContext()));
        params.put("v", "2");
        url += "/mohang/gappserv/user/autoLogin";
        postForm(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                Logger.debug(TAG, "autoLogin:" + resultEntity.getBody());
                // Whether the server code is 0 decides the outcome here, not the transport
                // callback. A non-zero code, or a body that does not parse, calls the callback's
                // onFailure with code -1 and posts event 12296.
                boolean success = resultEntity != null && resultEntity.getCode() == 0;
                // The body is parsed only when the code is 0. For example, code 0 with a valid
                // body fills loginEntity, while code 1 leaves it null and takes the failure
                // branch.
                LoginUserEntity.WrapLoginUserEntity loginEntity = success ? parseEntity(resultEntity.getBody(), LoginUserEntity.WrapLoginUserEntity.class) : null;
                if (loginEntity != null) {
                    loginEntity.updateGlobalUserInfo();
                    if (callback != null) {
                        callback.onSuccess(loginEntity.user_info);
                    }

                    // Event 12295 is posted whether or not a callback was given.
                    EventBus.getDefault().post(new EventWrapper(12295));
                } else {
                    if (callback != null) {
                        callback.onFailure(new FailEntity(-1, ""));
                    }

                    EventBus.getDefault().post(new EventWrapper(12296));
                }
            }

            // A transport failure only reaches the callback and posts no 12296, unlike a non-zero
            // server code.
            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onFailure(failEntity);
                }
            }
        });
    }

    /**
     * Reloads the current user's assets. The response is parsed into the login wrapper so
     * updateGlobalUserInfo can refresh global state, then event 4102 is posted. Failures are
     * ignored.
     */
    public void refreshAsset() {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        url += "/mohang/gappserv/asset/getAsset";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                final LoginUserEntity.WrapLoginUserEntity loginEntity = parseEntity(resultEntity.getBody(), LoginUserEntity.WrapLoginUserEntity.class);

                // Global state is refreshed before code 4102 goes out, so listeners reading it on
                // that event see the new assets.
                loginEntity.updateGlobalUserInfo();
                postEventCode(4102);
            }

            @Override
            public void onFailure(FailEntity failEntity) {

            }
        });
    }

    /**
     * Builds a UserInfo from separate fields and delegates to updateBasicInfo. avatar is set to
     * null, so no avatar parameter is sent.
     */
    public void updateUserInfo(int user_id, String nick_name, int sex, String age, final UserInfoCallback callback) {
        UserProfileEntity.UserInfo userInfo = new UserProfileEntity.UserInfo();
        userInfo.user_id = user_id;
        userInfo.avatar = null;
        userInfo.nick_name = nick_name;
        userInfo.sex = sex;
        // A null or empty age skips parsing and leaves the field unassigned here.
        if (!TextUtils.isEmpty(age)) {
            // Integer.parseInt throws NumberFormatException for text such as "18y" or " 18", and
            // this happens before any request is made.
            userInfo.age = Integer.parseInt(age);
        }
        updateBasicInfo(userInfo, callback);
    }

    /**
     * Posts profile edits as a form. avatar and nickName are sent only when non-empty, and sex and
     * age only when positive. intro, voice_intro and tags are always sent, as empty strings when
     * missing. On success selected fields are copied into the session user, then the callback runs
     * and event 45111 is posted; failure gives 45112.
     */
    public void updateBasicInfo(UserProfileEntity.UserInfo userInfo, final UserInfoCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("user_id", String.valueOf(userInfo.user_id));
        if (StringUtils.isNotEmpty(userInfo.avatar)) {
            params.put("avatar", userInfo.avatar);
        }
        if (StringUtils.isNotEmpty(userInfo.nick_name)) {
            params.put("nickName", userInfo.nick_name);
        }
        // A sex or age of 0 or below leaves its key out of the request entirely.
        if (userInfo.sex > 0) {
            params.put("sex", String.valueOf(userInfo.sex));
        }
        if (userInfo.age > 0) {
            params.put("age", "" + userInfo.age);
        }
        // Null and empty intro both become "", so the key is present in every request.
        params.put("intro", TextUtils.isEmpty(userInfo.intro) ? "" : userInfo.intro);
        params.put("voice_intro", TextUtils.isEmpty(userInfo.voice_intro) ? "" : userInfo.voice_intro);
        // Tags are joined with commas. ["a","b"] builds "a,b," and the trailing comma is cut to
        // "a,b". A null or empty list sends tags as "".
        StringBuffer tag = new StringBuffer();
        if (ListUtils.isNotEmpty(userInfo.tags)) {
            for (String t : userInfo.tags) {
                tag.append(t);
                tag.append(",");
            }
        }
        // The length check keeps the delete from running on an empty buffer.
        if (tag.length() > 0)
            tag.delete(tag.length() - 1, tag.length());
        params.put("tags", tag.toString());
        url += "/mohang/gappserv/user/basic/update";
        postForm(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // The response is parsed into the login wrapper. Only avatar, nick_name, age and
                // sex are copied into the session user; intro, voice_intro and tags are not.
                final LoginUserEntity.WrapLoginUserEntity loginEntity = parseEntity(resultEntity.getBody(), LoginUserEntity.WrapLoginUserEntity.class);
                UserSession.getCurrentUser().avatar = loginEntity.user_info.avatar;
                UserSession.getCurrentUser().nick_name = loginEntity.user_info.nick_name;
                UserSession.getCurrentUser().age = loginEntity.user_info.age;
                UserSession.getCurrentUser().sex = loginEntity.user_info.sex;

                if (callback != null) {
                    callback.onSuccess(loginEntity.user_info);
                }
                // 45111 is posted after the callback returns, whether or not a callback was given.
                postEventCode(45111);
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onFailure(failEntity);
                }
                // 45112 is posted after the callback, so both the callback and event listeners
                // learn of the failure.
                postEventCode(45112);
            }
        });
    }

    /**
     * Fetches the profile of any user by id, removes blank tags, and passes the entity to the
     * callback or, when there is none, posts event 12292. A failure calls onEmpty and drops the
     * FailEntity, or posts 12293 when there is no callback.
     */
    public void getUserProfile(int userId, final ProfileCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("user_id", String.valueOf(userId));
        url += "/mohang/gappserv/user/profile";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                final UserProfileEntity userProfileEntity = parseEntity(resultEntity.getBody(), UserProfileEntity.class);

                // 去除空白tags 字符串
                if (userProfileEntity != null && userProfileEntity.user_info != null && userProfileEntity.user_info.tags != null) {
                    // Iterator.remove drops entries during the loop without a
                    // ConcurrentModificationException. For example, ["music","","travel"] becomes
                    // ["music","travel"]. The tags list must support removal.
                    Iterator<String> itor = userProfileEntity.user_info.tags.iterator();
                    String e = null;

                    while (itor.hasNext()) {
                        e = itor.next();
                        if (TextUtils.isEmpty(e)) {
                            itor.remove();
                        }
                    }
                }

                // The entity is passed on as is, with no null check.
                if (callback != null) {
                    callback.onSuccess(userProfileEntity);
                } else {
                    postEvent(new EventWrapper<>(12292, userProfileEntity));
                }
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onEmpty();
                } else {
                    postFailEvent(12293, failEntity);
                }
            }
        });
    }

    /**
     * Loads one page of a user's posts, ten items per page. An empty URL and any request failure
     * both end in callback.onEmpty, and the failure details are not passed on.
     */
    public void getUserDynamicList(int userId, int page, final DynamicListCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            FailEntity failEntity = new FailEntity(-1, "");
            // This call runs synchronously with no null check, so callers must supply a callback.
            callback.onEmpty();
            return;
        }

        SortedMap params = new SortedMap();
        params.put("user_id", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        // The page size is fixed at 10; callers choose only the page number.
        params.put("size", "10");
        url += "/mohang/postbarserv/post/user/list";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                UserDynamicList list = parseEntity(resultEntity.getBody(), UserDynamicList.class);
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    FailEntity failEntity1 = new FailEntity(-1, "");
                    callback.onEmpty();
                }
            }
        });
    }

    /**
     * Posts a new entry with text and image URLs and passes the unparsed result to the caller's
     * ProtocolCallback. imageUrls must be non-null because size() is called on it.
     */
    public void addPost(String message, List<String> imageUrls, ProtocolCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("content", message);
        StringBuilder sb = new StringBuilder();
        final int count = imageUrls.size();
        for (int i = 0; i < count; i++) {
            sb.append(imageUrls.get(i));
            // A comma follows every URL except the last, so ["u1","u2"] gives "u1,u2" and an empty
            // list gives "".
            if (i < count - 1) {
                sb.append(",");
            }
        }
        params.put("image_url", sb.toString());
        url += "/mohang/postbarserv/post/add";
        postForm(url, params, callback);
    }

    /**
     * Deletes a post by id and passes the raw server result straight to the caller's callback.
     */
    public void deletePost(String postId, ProtocolCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("id", postId);
        url += "/mohang/postbarserv/post/delete";
        postForm(url, params, callback);
    }

    // ========================== anchor status operation ================================================
    public interface AnchorStatusCallback {
        /**
         * Runs only when the body parses to a non-null entity. A null parse calls neither method.
         */
        void onSuccess(OnlineStateEntity entity);

        void onFailure(FailEntity error);
    }

    public interface AnchorStatusUpdateCallback {
        /**
         * Runs only when the update response has code 0.
         */
        void onSuccess();

        void onFailure(FailEntity error);
    }

    /**
     * Reads the current anchor online state. Unlike most methods here, an empty base URL reports
     * onFailure with code -1 at once. Transport failures are also replaced by a fresh -1
     * FailEntity, so the original error is not passed on.
     */
    public void getAnchorOnlineStatus(final AnchorStatusCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            // This path calls the callback without a null check, while the response handlers below
            // do check, so a null callback only works when the URL is set.
            callback.onFailure(new FailEntity(-1, ""));
            return;
        }

        SortedMap params = new SortedMap();
        url += "/mohang/gappserv/anchor/anchorOnlineStatus";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                OnlineStateEntity entity = parseEntity(resultEntity.getBody(), OnlineStateEntity.class);
                if (callback != null && entity != null) {
                    callback.onSuccess(entity);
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

    /**
     * Sets the anchor online status to the given string. Code 0 calls onSuccess, while a non-zero
     * code or a null result calls onFailure with -1. A transport failure passes the original
     * FailEntity through.
     */
    public void updateAnchorOnlineStatus(String status, final AnchorStatusUpdateCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("anchor_online_status", status);
        url += "/mohang/gappserv/anchor/anchorOnlineStatus/update";
        postForm(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                if (result != null) {
                    // For example, code 0 calls onSuccess and code 2 falls to onFailure(-1). When
                    // callback is null, neither branch does anything.
                    if (result.getCode() == 0 && callback != null) {
                        callback.onSuccess();
                    } else if (callback != null) {
                        callback.onFailure(new FailEntity(-1, ""));
                    }

                } else if (callback != null) {
                    callback.onFailure(new FailEntity(-1, ""));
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

    /**
     * Posts an empty form and passes the raw server response to the caller's callback.
     */
    public void getAutoGreeting(ProtocolCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        url += "/mohang/chat/disp/autoGreeting";
        postForm(url, params, callback);
    }

    // ========================== diamondHistory ================================================
    public void getDiamondHistory(int page, int size, long last_id, final DiamondHistoryCallbacks callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        // The last_id argument is sent under the key last_date, along with page and size.
        params.put("last_date", String.valueOf(last_id));
        url += "/mohang/gappserv/asset/diamondHistory";

        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // The TypeToken anonymous subclass keeps the generic List<DiamondHistoryEntity>
                // type at runtime so the items array can be parsed into typed elements.
                List<DiamondHistoryEntity> list = parseListByKey(resultEntity.getBody(),
                        "items",
                        new TypeToken<List<DiamondHistoryEntity>>() {
                        }.getType());
                // callback is used without a null check in both handlers, so callers must pass
                // one.
                callback.notifySuccess(list);
            }

            @Override
            public void onFailure(FailEntity event) {
                callback.notifyError(event);
            }
        });
    }

    /**
     * Fetches a user's private images. The value under private_image is read as text, and the
     * private_images array is parsed out of it.
     */
    public void getPrivateImages(int userId, final PrivateImageCallbacks callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("user_id", String.valueOf(userId));
        url += "/mohang/gappserv/user/privateImage";

        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // The try covers both the JSONObject parse and getString, which throws when
                // private_image is absent.
                try {
                    JSONObject privateImageJSON = new JSONObject(resultEntity.getBody());
                    List<PrivateImageEntity> images = parseListByKey(privateImageJSON.getString("private_image"),
                            "private_images",
                            new TypeToken<List<PrivateImageEntity>>() {
                            }.getType());
                    callback.notifySuccess(images);
                } catch (Exception e) {
                    Logger.debug(TAG, "parse json failed");
                    // Any parse error is reported through notifySuccess with a null list, not
                    // notifyError, so callers must handle a null list on the success path.
                    callback.notifySuccess(null);
                }
            }

            @Override
            public void onFailure(FailEntity event) {
                callback.notifyError(event);
            }
        });
    }

    /**
     * Sends the full private image list as a JSON body of the form
     * {"private_images":[{"_id":...,"image_url":...}]}. For example, one entity with a null id and
     * url "a.jpg" becomes {"private_images":[{"_id":"","image_url":"a.jpg"}]}. The raw result goes
     * to the callback.
     */
    public void updatePrivateImages(List<PrivateImageEntity> imageEntities, final RawResultCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray imagesJSON = new JSONArray();
            for (PrivateImageEntity entity : imageEntities) {
                JSONObject eJSON = new JSONObject();
                // A null or empty id becomes "", so the _id key is present for every entry.
                eJSON.put("_id", TextUtils.isEmpty(entity.get_id()) ? "" : entity.get_id());
                eJSON.put("image_url", entity.getImage_url());
                imagesJSON.put(eJSON);
            }
            jsonObj.put("private_images", imagesJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        url += "/mohang/gappserv/user/privateImage/update";

        postJson(url, jsonObj.toString(), new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                callback.onSuccess(resultEntity);
            }

            @Override
            public void onFailure(FailEntity event) {
                callback.onFailure(event);
            }
        });
    }

    /**
     * Receives the server response without parsing, leaving interpretation to the caller.
     */
    public interface RawResultCallback {
        void onSuccess(ResultEntity resultEntity);

        void onFailure(FailEntity event);
    }

    /**
     * Uploads a user action string as a form. Success calls onSuccess and a transport failure
     * calls onFailure; neither carries any response data.
     */
    public void uploadUserAction(String userAction, final UserActionCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("user_action", userAction);
        url += "/mohang/gappserv/user/userAction/upload";
        postForm(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                try {
                    // An exception thrown from the caller's own onSuccess is caught and turned
                    // into onFailure, so a listener can see both methods called for one request.
                    callback.onSuccess();
                } catch (Exception e) {
                    FailEntity failEntity = new FailEntity(-1, "parse json failed");
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(FailEntity event) {
                callback.onFailure();
            }
        });
    }

    /**
     * Updates the user's channel. Only code 0 parses the body into a UserChannelEntity and calls
     * onSuccess. A non-zero code calls neither method, and a transport failure calls onFailure.
     */
    public void updateUserChannel(String channel, final ChannelCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("channel", channel);
        url += "/mohang/gappserv/user/channel/update";
        postForm(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                Logger.debug(TAG, "updateUserChannel onSuccess");
                boolean success = resultEntity != null && resultEntity.getCode() == 0;
                // For example, code 0 leads to parsing and onSuccess, while code 3 leaves the
                // callback untouched.
                if (success) {
                    if (callback != null) {
                        final UserChannelEntity userChannelEntity = parseEntity(resultEntity.getBody(), UserChannelEntity.class);
                        callback.onSuccess(userChannelEntity);
                    }
                }
            }

            @Override
            public void onFailure(FailEntity event) {
                Logger.debug(TAG, "updateUserChannel onFailure");
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * onFailure carries no details and runs only on a transport failure, not on a non-zero server
     * code.
     */
    public interface ChannelCallback {
        void onSuccess(UserChannelEntity entity);

        void onFailure();
    }

    /**
     * onEmpty stands for any failed profile request; the FailEntity is not passed on.
     */
    public interface ProfileCallback {
        void onSuccess(UserProfileEntity entity);

        void onEmpty();
    }

    /**
     * onEmpty covers both an empty base URL and a failed request.
     */
    public interface DynamicListCallback {
        void onSuccess(UserDynamicList list);

        void onEmpty();
    }

    /**
     * updateUserInfo and updateBasicInfo use this. onSuccess gets the user_info parsed from the
     * update response.
     */
    public interface UserInfoCallback {
        void onSuccess(LoginUserEntity entity);

        void onFailure(FailEntity entity);
    }

    /**
     * Both methods carry no data; see uploadUserAction for when each runs.
     */
    public interface UserActionCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Lists the gifts a user has received, parsing the gift_received array. A failure calls
     * onEmpty without details.
     */
    public void getGiftReceived(int userId, final GiftReceivedCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        url += "/mohang/gappserv/gift/giftReceived";
        params.put("user_id", String.valueOf(userId));
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // This helper takes the element class rather than a TypeToken to build the typed
                // list.
                List<GiftReceivedEntity> list = parseObjectListByKey(resultEntity.getBody(),
                        "gift_received",
                        GiftReceivedEntity.class);
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailure(FailEntity event) {
                if (callback != null) {
                    callback.onEmpty();
                }
            }
        });
    }

    /**
     * onEmpty stands for a failed request; the error is not passed on.
     */
    public interface GiftReceivedCallback {
        void onSuccess(List<GiftReceivedEntity> list);

        void onEmpty();
    }

    /**
     * Loads the gift catalogue as a GiftList. A failure calls onEmpty without details.
     */
    public void getGiftList(final GiftListCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        url += "/mohang/gappserv/gift/list";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                GiftList list = parseEntity(resultEntity.getBody(), GiftList.class);
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailure(FailEntity event) {
                if (callback != null) {
                    callback.onEmpty();
                }
            }
        });
    }

    /**
     * onEmpty runs on request failure and carries no error.
     */
    public interface GiftListCallback {
        void onSuccess(GiftList list);

        void onEmpty();
    }

    /**
     * Loads the user's pack gifts. Unlike getGiftList, a failure passes the FailEntity through.
     */
    public void getGiftPack(final GiftPackCallback callback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        url += "/mohang/gappserv/gift/giftPack";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                PackGiftListEntity list = parseEntity(resultEntity.getBody(), PackGiftListEntity.class);
                if (callback != null) {
                    callback.onSuccess(list);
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

    /**
     * onFailure receives the original FailEntity from the request layer.
     */
    public interface GiftPackCallback {
        void onSuccess(PackGiftListEntity list);

        void onFailure(FailEntity failEntity);
    }

    /**
     * getGiftHistory calls this without a null check, so it must be non-null.
     */
    public interface GiftHistoryCallback {
        void onSuccess(List<GiftHistoryEntity> entities);

        void onFailure(FailEntity failEntity);
    }

    /**
     * Fetches a random gift history list.
     */
    public void getGiftHistory(final GiftHistoryCallback giftHistoryCallback) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        url += "/mohang/gappserv/gift/history/random";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                List<GiftHistoryEntity> entities = parseListByKey(resultEntity.getBody(),
                        "",
                        new TypeToken<List<GiftHistoryEntity>>() {
                        }.getType());
                // Whatever the parse helper returns is passed on directly, with no null check on
                // the list.
                giftHistoryCallback.onSuccess(entities);
            }

            @Override
            public void onFailure(FailEntity event) {
                giftHistoryCallback.onFailure(event);
            }
        });
    }

    /**
     * Sends the advertiser id as a form. Both outcomes are ignored, so callers get no
     * confirmation.
     */
    public void updateAdvertiserId(String advertiser_id) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        url += "/mohang/gappserv/user/adid/update";
        SortedMap params = new SortedMap();
        params.put("advertiser_id", advertiser_id);
        postForm(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {

            }

            @Override
            public void onFailure(FailEntity failEntity) {

            }
        });
    }

    /**
     * Registers a push token, its name and the running application's package name using
     * requestMap. Success and failure are only logged.
     */
    public void uploadPushToken(String token, String name) {
        String url = ServerUrls.getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("pp_token", token);
        params.put("pp_name", name);
        params.put("pkg_name", AppHelper.getApplication().getPackageName());
        url += "/mohang/gappserv/push/token/collect";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                Logger.debug(TAG, "uploadPushToken success");

            }

            @Override
            public void onFailure(FailEntity failEntity) {
                // failEntity.message is read here, so the request layer must pass a non-null
                // FailEntity to this handler.
                Logger.debug(TAG, "uploadPushToken failed " + failEntity.message);

            }
        });
    }
}
