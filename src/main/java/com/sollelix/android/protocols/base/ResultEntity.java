/*
 * Parses the common reply envelope (code, message, timestamps, setting version and a body string)
 * and gives typed access to it. fromJson always returns an entity and uses code -1 when parsing
 * fails, so callers can branch on isSuccess without null checks. getFailEntity and the parse
 * helpers turn it into failure details or Gson-mapped body objects.
 */
package com.sollelix.android.protocols.base;

import com.sollelix.android.common.utils.NumberUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * Http请求回调结果实体类
 *
 */
public class ResultEntity implements BaseEntity {

    // 错误码
    private String code;
    // 错误提示信息
    private String message;
    // 服务器时间时间戳
    private String timestamp;
    // 服务器时间输出毫秒级时间戳
    private long ts_ms;
    // 客户端设置的版本号
    private int setting_version;
    // 数据
    private String body;

    /**
     * 服务器返回结果数据json转化为实体类
     *
     * @param body 服务器请求返回数据
     * @return 返回实体类，永远不为null
     */
    public static ResultEntity fromJson(String body) {
        ResultEntity entity = new ResultEntity();
        try {
            final JSONObject object = new JSONObject(body);
            // The opt getters do not throw for missing fields: absent strings become "", while
            // ts_ms and setting_version become 0.
            entity.code = object.optString("code");
            entity.message = object.optString("message");
            entity.timestamp = object.optString("timestamp");
            entity.ts_ms = object.optLong("ts_ms");
            entity.setting_version = object.optInt("setting_version");
            entity.body = object.optString("body");
        } catch (Exception e) {
            // Any exception, such as a reply that is not a JSON object, yields code "-1", which
            // isSuccess rejects and getCode returns as -1.
            entity = new ResultEntity();
            entity.code = "-1";
            entity.message = "parse ResultEntity fail";
            entity.timestamp = "";
            entity.ts_ms = 0;
            entity.setting_version = 0;
            entity.body = "";
        } catch (Error e) {
            // 内存不足等错误时先尝试回收内存
            System.gc();

            // Errors are caught too, so even an out-of-memory failure while parsing produces the
            // same failure entity instead of propagating.
            entity = new ResultEntity();
            entity.code = "-1";
            entity.message = "parse ResultEntity fail";
            entity.timestamp = "";
            entity.ts_ms = 0;
            entity.setting_version = 0;
            entity.body = "";
        }
        return entity;
    }

    /**
     * 是否为请求成功
     *
     * @return 是否为请求成功
     */
    public boolean isSuccess() {
        // 0表示成功，其他表示失败
        return "0".equals(code);
    }

    /**
     * 是否为请求失败
     *
     * @return 是否为请求失败
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * 返回错误码
     *
     * @return 错误码
     */
    public int getCode() {
       // The code is kept as a string; this converts it through NumberUtils with -1 as the
       // default.
       return NumberUtils.parseIntOrDefault(code, -1);
    }

    /**
     * 返回错误信息结果
     *
     * @return 错误信息结果
     */
    public String getMessage() {
        return message == null ? "" : message;
    }

    /**
     * 返回服务器时间戳
     *
     * @return 服务器时间戳
     */
    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    /**
     * 返回服务器毫秒级时间戳
     *
     * @return 服务器毫秒级时间戳
     */
    public long getTsMs() {
        return ts_ms;
    }

    public int getSettingVersion() {
        return setting_version;
    }

    /**
     * 返回数据
     *
     * @return 数据
     */
    public String getBody() {
        return body == null ? "" : body;
    }

    /**
     * 获取失败实体
     */
    public FailEntity getFailEntity() {
        // Uses the raw message, which unlike getMessage can be null; fromServer marks this as a
        // server reply rather than a transport error.
        FailEntity failEntity = new FailEntity(getCode(), message);
        failEntity.fromServer = Boolean.TRUE;
        return failEntity;
    }

    public <T> T parseEntityFromJson(String json, Class<T> clss) {
        return JsonUtil.fromJson2(json, clss);
    }

    /**
     * getBody never passes null; an empty body or a Gson failure gives null.
     */
    public <T> T parseEntityFromBodyJson(Class<T> clss) {
        return JsonUtil.fromJson2(getBody(), clss);
    }

    public <T> List<T> parseListFromJson(String json, Type type) {
        return JsonUtil.fromJsonList(json, type);
    }

    public <T> List<T> parseListFromBodyJson(Type type) {
        return JsonUtil.fromJsonList(getBody(), type);
    }

    @Override
    public String toString() {
        return "ResultEntity{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", ts_ms=" + ts_ms +
                ", setting_version=" + setting_version +
                ", body='" + body + '\'' +
                '}';
    }
}
