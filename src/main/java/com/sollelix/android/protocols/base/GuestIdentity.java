/*
 * Holds the guest identity and clock offsets used to stamp outgoing requests, as one lazily
 * created singleton. The guest id is kept both in a compressed file on external storage and in
 * SharedPreferences; the file wins on read and is written only while it holds no id. The guest
 * name and the H5 language list live only in SharedPreferences and are reloaded together with the
 * id. Offsets between the local clock and the server and cloud clocks are loaded at construction
 * and replaced whenever a reply carries a positive time.
 */
package com.sollelix.android.protocols.base;

import android.os.Environment;
import android.text.TextUtils;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.CompressUtils;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 游客身份
 *
 */
public final class GuestIdentity {

    /**
     * Appended before the id is compressed into the file and required on read; text without it is
     * rejected.
     */
    private final String guestIdSuffix = "_nonoid";
    //guest_id
    private String guestId = "";
    //玩家游客名称
    private String guestName = "";
    //h5多语言版本列表
    private List<String> h5I18nProtocols;
    //本地与服务器时间相差毫秒数
    private long serverTimeDiff = 0;

    //云端时间相差毫秒数。
    private long cloudAcTimeDiff = 0;

    /**
     * Resolved once, when the singleton is created, from the external storage root at that moment.
     */
    private String secureFilePath = new String(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.system_secure_policy/.system_secure_guard");

    /**
     * 从外部存储文件和本地缓存加载游客信息
     */
    private void loadGuestInfo() {
        // The file is read first; the SharedPreferences copy is used only when the file gives
        // nothing, and saveGuestId then writes it to the file. If both are empty the file receives
        // just the suffix, which readGuestId reads back as empty.
        guestId = readGuestId();
        // 外部存储文件中没有时，读取本地缓存并写回文件
        if (TextUtils.isEmpty(guestId)) {
            guestId = (String) SharedPrefsUtil.getValue(AppHelper.getContext(), "APP_INIT_GUEST_ID", "");
            saveGuestId();
        }

        //游客名称
        guestName = (String) SharedPrefsUtil.getValue(AppHelper.getContext(), "APP_INIT_GUEST_NAME", "");

        //H5相应的多语言版本
        String languageVersions = (String) SharedPrefsUtil.getValue(AppHelper.getContext(), "APP_INIT_PROTOCOL_H5_I18N", "");
        if (StringUtils.isNotEmpty(languageVersions)) {
            // A value of only commas splits into nothing, e.g. "," gives an empty array and the
            // list stays as it was; "en,zh" gives two entries.
            String[] languageVersionArray = languageVersions.split(",");
            if (languageVersionArray.length > 0) {
                h5I18nProtocols = new ArrayList<>();
                try {
                    Collections.addAll(h5I18nProtocols, languageVersionArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getGuestId() {
        // While no id is known, each call reloads from storage, which also reloads the name and
        // language list.
        if (TextUtils.isEmpty(guestId)) {
            loadGuestInfo();
        }
        Logger.info("SecureGuestId", "get:" + guestId);
        return guestId;
    }

    /**
     * SharedPreferences always takes the new id, but the file keeps any id it already holds; after
     * a restart loadGuestInfo reads the file first, so that older id is returned.
     */
    public void setGuestId(String guestId) {
        this.guestId = guestId;
        saveGuestId();
        SharedPrefsUtil.putValue(AppHelper.getContext(), "APP_INIT_GUEST_ID", nullToEmpty(this.guestId));
    }

    public String getGuestName() {
        if (TextUtils.isEmpty(guestName)) {
            loadGuestInfo();
        }

        // Falls back to a fixed name when neither memory nor SharedPreferences has one; the
        // fallback is not saved.
        if (TextUtils.isEmpty(guestName)) {
            guestName = "Guest10086";
        }
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
        SharedPrefsUtil.putValue(AppHelper.getContext(), "APP_INIT_GUEST_NAME", nullToEmpty(this.guestName));
    }

    /**
     * Joins the entries with commas and drops the last comma, e.g. [en, zh] becomes "en,zh"; a
     * null or empty list stores an empty string.
     */
    public void setH5I18nProtocols(List<String> h5I18nProtocols) {
        this.h5I18nProtocols = h5I18nProtocols;
        StringBuilder languageVersions = new StringBuilder();
        if (null != h5I18nProtocols && h5I18nProtocols.size() > 0) {
            for (String languageVersion : h5I18nProtocols) {
                languageVersions.append(languageVersion);
                languageVersions.append(",");
            }
            languageVersions.deleteCharAt(languageVersions.length() - 1);
        }
        SharedPrefsUtil.putValue(AppHelper.getContext(), "APP_INIT_PROTOCOL_H5_I18N", nullToEmpty(languageVersions.toString()));
    }

    /**
     * Private and reached only through SingletonHolder, so the stored offsets are loaded once per
     * process.
     */
    private GuestIdentity() {
        //初始化本地相对于服务器的时间毫秒差
        serverTimeDiff = (Long) SharedPrefsUtil.getValue(AppHelper.getContext(), "SERVER_TIME_DIFFERENCE", 0L);
        cloudAcTimeDiff = (Long) SharedPrefsUtil.getValue(AppHelper.getContext(), "CLOUD_AC_TIME_DIFFERENCE", 0L);
    }

    public static GuestIdentity getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 将按服务器时间校正后的当前时间格式化为服务器时间格式
     *
     * @return 当前时间
     */
    public String getCurrentTimeString() {
        // Adds the saved offset to the local clock, e.g. local 1,000,000 ms with an offset of 500
        // is formatted as 1,000,500 ms.
        return TimeFormatUtils.format(System.currentTimeMillis() + serverTimeDiff);
    }

    public void setServerTime(String timeStr) {

        long serverTime = TimeFormatUtils.parse(timeStr);
        // Timestamps that parse to zero or less keep the previous offset. Example: server
        // 1,000,500 ms against local 1,000,000 ms stores an offset of 500.
        if (serverTime > 0) {
            serverTimeDiff = serverTime - System.currentTimeMillis();
            SharedPrefsUtil.putValue(AppHelper.getContext(), "SERVER_TIME_DIFFERENCE", serverTimeDiff);
        }
    }

    public void setCloudAcTime(long tsMs) {
        // Same rule for the millisecond cloud time: a ts_ms of 0, which ResultEntity gives when
        // the field is absent, leaves the offset unchanged.
        if (tsMs > 0) {
            cloudAcTimeDiff = tsMs - System.currentTimeMillis();
            SharedPrefsUtil.putValue(AppHelper.getContext(), "CLOUD_AC_TIME_DIFFERENCE", cloudAcTimeDiff);
        }
    }

    /**
     * 获得AC云对应的服务器时间戳
     *
     * @return 服务器时间戳
     */
    public static long getCloudTimeMillis() {
        // Static shortcut that applies the cloud offset to the current local time.
        return System.currentTimeMillis() + getInstance().cloudAcTimeDiff;
    }

    /**
     * 外部存储文件中尚无guestId时，将guestId写入该文件
     */
    private void saveGuestId() {
        // Writes only when the file has no valid id, so an id already in the file is never
        // replaced.
        String ret = readGuestId();
        if (TextUtils.isEmpty(ret)) {
            FileUtils.createFile(secureFilePath);
            // 拼接后缀后压缩写入文件
            String body = guestId + guestIdSuffix;
            FileUtils.writeBytes(secureFilePath, CompressUtils.encode(body.getBytes()));
            Logger.info("SecureGuestId", "save body:" + body);
        }
    }

    /**
     * 从外部存储文件读取guestId
     *
     * @return guest_id，读取失败时为空字符串
     */
    private String readGuestId() {
        byte guest_id[] = FileUtils.readBytes(secureFilePath);
        byte[] ret = CompressUtils.decode(guest_id);
        // Returns the text before the last suffix, e.g. "abc_nonoid" gives "abc"; text lacking the
        // suffix, or starting with it, gives an empty string.
        if (ret != null && ret.length > 0) {
            String tmp = new String(ret);
            if (TextUtils.isEmpty(tmp)) {
                return "";
            }
            int index = tmp.lastIndexOf(guestIdSuffix);
            if (index <= 0) {
                return "";
            }
            tmp = tmp.substring(0, index);
            Logger.info("SecureGuestId", "get:" + tmp);
            return tmp;
        }
        return "";
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and once, under the JVM's class-initialisation locking.
     */
    static final class SingletonHolder {

        static final GuestIdentity instance = new GuestIdentity();
    }

}
