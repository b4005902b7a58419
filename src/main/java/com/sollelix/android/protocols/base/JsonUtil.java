package com.sollelix.android.protocols.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * JSON解析工具
 *
 */
public final class JsonUtil {
    /**
     * 初始化gson
     *
     * @return gson实例
     */
    public static Gson getGson() {
        // A new Gson is built on every call. No custom adapters or settings are registered.
        return new GsonBuilder().create();
    }

    /**
     * 适用于转换成List<T>
     * 若出现无法转换的情况，则可使用fromJsonArray
     *
     * @param json Json字符串
     * @param type 实体列表信息
     * @param <T>  传参的实体
     * @return 返回实体集合，解析失败时为null
     */

    public static <T> List<T> fromJsonList(String json, Type type) {
        List<T> list = null;
        try {
            // The declared type is not checked against List<T>, so a wrong Type can give a
            // ClassCastException later at the call site.
            list = getGson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 适用于转换成对应的JAVA实体
     *
     * @param json Json字符串
     * @param clss 实体信息
     * @param <T>  实体泛型
     * @return 解析后的T，解析失败时为null
     */
    public static <T> T fromJson2(String json, Class<T> clss) {
        T t = null;
        try {
            // Malformed JSON gives null. Null or empty input also gives null from Gson.
            t = getGson().fromJson(json, clss);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 数组转化过程列表
     *
     * @param json json串
     * @param clss 实体类型
     * @param <T>  实体泛型
     * @return 解析后的数据
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clss) {
        Gson gson = getGson();
        List<T> jsonList = new ArrayList<T>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getString also accepts primitive elements, unlike parseObjectListByKey. A failed
                // element stops parsing and keeps the earlier results.
                String listJson = array.getString(i);
                T t = gson.fromJson(listJson, clss);
                jsonList.add(t);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonList;
    }

}
