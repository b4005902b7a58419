package com.sollelix.android.protocols.base;

import android.webkit.URLUtil;

import com.sollelix.android.okhttp.HttpRequests;
import com.sollelix.android.okhttp.callback.HttpCallback;

import java.io.File;
import java.util.Map;

/**
 * HTTP请求基类，提供HTTP请求方法
 *
 */
public abstract class BaseRequest {

    /**
     * 发送GET方式请求
     *
     * @param url      请求路径
     * @param params   参数
     * @param callback 回调返回
     */
    public static void get(String url, Map<String, String> params, HttpCallback callback) {
        // Non-network URLs are ignored without a callback, so the caller gets no error.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }

        HttpRequests.get()
                .url(url)
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 发送上传文件方式请求
     *
     * @param url        请求路径
     * @param key        文件上传标识
     * @param fileName   文件名称
     * @param uploadFile 文件对象
     * @param params     参数
     * @param callback   回调返回
     */
    public void upload(String url, String key, String fileName,
                       File uploadFile, Map<String, String> params, HttpCallback callback) {
        // Same rule as get: invalid URLs return without invoking the callback.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        HttpRequests.post()
                .addFile(key, fileName, uploadFile)
                .url(url)
                .params(params)
                .multipart()
                .build()
                .execute(callback);
    }
}
