/*
 * Uploads a local file as a multipart POST to the image upload server and reports the resulting
 * remote URL. Both public uploadFile overloads name the file with a random UUID plus the given
 * extension and call uploadFileInternal. That method checks its inputs, packs device and user data
 * into an x-pass-params JSON field, appends the base class's encoded query and sends the request
 * through upload. The reply is parsed as MomentFileUploadEntity: code 0 yields the URL, and
 * anything else goes through one failure path that logs and calls onError.
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.DeviceInfo;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.okhttp.HttpRequests;
import com.sollelix.android.okhttp.callback.HttpCallback;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.protocols.entity.MomentFileUploadEntity;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONObject;

public class FileUploadProtocol extends BaseProtocol {
    public final void uploadFile(String fileLocalPath, String ext, String virtualUser, FileUploadCallback callback) {
        // A random UUID keeps upload names distinct; with ext "jpg" the name ends in ".jpg".
        String uploadName = UUID.randomUUID().toString() + "." + ext;
        // Passes a null virtual directory, so the virtual_dir field is left out.
        uploadFileInternal(ServerUrls.getImageUploadUrl() + "/upload/file", uploadName, fileLocalPath, virtualUser, null, callback);
    }

    public final void uploadFile(String fileLocalPath, String ext, String virtualUser, String virtualDir, FileUploadCallback callback) {
        String uploadName = UUID.randomUUID().toString() + "." + ext;
        uploadFileInternal(ServerUrls.getImageUploadUrl() + "/upload/file", uploadName, fileLocalPath, virtualUser, virtualDir, callback);
    }

    private void uploadFileInternal(final String url, final String uploadName, final String fileLocalPath, String virtualUser, String virtualDir, final FileUploadCallback callback) {
        // Invalid input or a missing file returns silently, and the callback is never called.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(uploadName) || TextUtils.isEmpty(fileLocalPath)) {
            return;
        }
        final File file = new File(fileLocalPath);
        if (!file.exists()) {
            return;
        }
        SortedMap params = new SortedMap();
        // If building the fields throws, the trace is printed and the upload still goes ahead with
        // whatever fields were already added.
        try {
            JSONObject jsonObject = new JSONObject();
            DeviceInfo deviceInfo = new DeviceInfo(AppHelper.getContext());
            String brand = DeviceInfo.getBrand() + DeviceInfo.getModel();
            jsonObject.put("__user_id", String.valueOf(UserSession.getUserId()));
            jsonObject.put("__platform", "android");
            jsonObject.put("__bm", brand);
            jsonObject.put("__v", deviceInfo.getAppVersion());
            jsonObject.put("__country", ServerUrls.getCountry());
            jsonObject.put("__location", ServerUrls.getLocation());
            jsonObject.put("__nt", deviceInfo.getNetworkType());
            // The whole JSON object is sent as a single string field.
            params.put("x-pass-params", jsonObject.toString());
            params.put("virtual_user", virtualUser);
            params.put("x-file-name", uploadName);
            if (virtualDir != null) {
                params.put("virtual_dir", virtualDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The base class builds the query string, and this full URL is what the log lines report
        // as uploadSev.
        String url2 = url + "?" + buildEncodedParams();
        upload(url2, "file", uploadName, file, params, new HttpCallback() {
            // This is the shared failure path. It logs the details and, when a callback exists,
            // sends the code with the message, or with "" when the message is empty.
            private void onUploadFailed(int code, String message, String uploadSev, String localPath) {
                Logger.errorWithCaller("BaseFileProtocol upload file failed -- code: " + code + ",message:" + message + ",uploadSev:" + uploadSev + ",localPath:" + localPath);
                if (callback != null) {
                    String errMsg = "";
                    if (StringUtils.isNotEmpty(message)) {
                        errMsg = message;
                    }
                    FailEntity failEntity = new FailEntity(code, errMsg);
                    callback.onError(failEntity);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                String message = "";
                if (e != null) {
                    message = e.getMessage();
                }
                // Transport errors use code -1 and the exception message.
                onUploadFailed(-1, message, url2, fileLocalPath);
            }

            @Override
            public void onResponse(Object o) {
                String body = (String) o;
                MomentFileUploadEntity fileUploadEntity = parseEntity(body, MomentFileUploadEntity.class);
                if (fileUploadEntity != null) {
                    // Only code 0 counts as success; a non-zero code passes the server's code and
                    // message to onUploadFailed.
                    if (fileUploadEntity.code == 0) {
                        String urlStr = fileUploadEntity.body.url;
                        Logger.debug("BaseFileProtocol upload file success -- url:" + urlStr + ",uploadSev:" + url2 + ",localPath:" + fileLocalPath);
                        if (callback != null) {
                            callback.onSuccess(urlStr);
                        } else {
                            // With no callback, the URL is posted as an EventWrapper event with id
                            // 45113 instead.
                            EventWrapper eventWrapper = new EventWrapper(45113, urlStr);
                            postEvent(eventWrapper);
                        }
                        return;
                    }
                    onUploadFailed(fileUploadEntity.code, fileUploadEntity.message, url2, fileLocalPath);
                } else {
                    // An unparsable body is reported with code -1 and the raw body as the message.
                    onUploadFailed(-1, body, url2, fileLocalPath);
                }
            }
        });
    }

    @Override
    public final void upload(String upUrl, String mediaType, String fileName, File file, Map<String, String> mapParams, HttpCallback callback) {
        // Builds a multipart POST with the file added under the given field name, here "file", and
        // the params alongside it, and hands the result to the given HttpCallback.
        HttpRequests.post().addFile(mediaType, fileName, file).url(upUrl).params(mapParams).multipart().build().execute(callback);
    }

    /**
     * Gets the remote URL on success, or a FailEntity from the server or from the transport.
     */
    public interface FileUploadCallback {
        void onSuccess(String url);
        void onError(FailEntity failEntity);
    }
}
