/*
 * Maps a voice (type 3) or video (type 4) chat message to the local file that holds, or will hold,
 * its media. A path saved in extend4 wins when that file exists. Otherwise the path is built from
 * a hash of the message content under a per-type directory in app storage. MessageDownloader uses
 * it both to skip media already on disk and as the download target.
 */
package com.module.message.chat.util;

import android.text.TextUtils;

import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.HashUtils;
import com.sollelix.android.common.utils.MemoryUtils;
import com.sollelix.android.database.entity.CMessage;

/**
 * 聊天视频，语音媒体文件本地路径查询
 */
public final class MediaPathResolver {

    public static boolean isMediaDownloaded(CMessage message) {
        if (message == null) {
            return false;
        }

        String audioPath = null;
        // Types other than 3 and 4 leave the path null, which counts as not downloaded.
        if (message.getMsgType() == 3) {
            audioPath = getVoicePath(message);
        } else if (message.getMsgType() == 4) {
            audioPath = getVideoPath(message);
        }
        if (FileUtils.fileExists(audioPath)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the expected path even when the file is absent, so callers can download into it.
     * Returns null for a null message or another type.
     */
    public static String getMediaPath(CMessage message) {
        if (message == null) {
            return null;
        }

        String audioPath = null;
        if (message.getMsgType() == 3) {
            audioPath = getVoicePath(message);
        } else if (message.getMsgType() == 4) {
            audioPath = getVideoPath(message);
        }
        return audioPath;
    }

    /**
     * 尝试查询本地是否存在。 如果不存在返回缓存文件路径
     */
    private static String getVoicePath(CMessage message) {
        if (message == null) {
            return null;
        }
        // 先检查缓存字段是否有路径
        if (message.getExtend4() != null) {
            String cachedPath = message.getExtend4();
            if (FileUtils.fileExists(cachedPath)) {
                return cachedPath;
            }
        }

        // 构建文件名（基于消息内容计算）
        String fileName = buildFileName(message.getContent());

        // 从缓存目录构建路径
        return getVoiceDir() + fileName;
    }

    /**
     * 尝试查询本地是否存在。 如果不存在返回缓存文件路径
     */
    private static String getVideoPath(CMessage message) {
        if (message == null) {
            return null;
        }
        // 先检查缓存字段是否有路径
        if (message.getExtend4() != null) {
            String cachedPath = message.getExtend4();
            if (FileUtils.fileExists(cachedPath)) {
                return cachedPath;
            }
        }

        // 构建文件名（基于消息内容计算）
        String fileName = buildFileName(message.getContent());

        // 从缓存目录构建路径
        return getVideoDir() + fileName;
    }

    /**
     * 构建文件名
     */
    private static String buildFileName(String content) {
        // A hash "abc" yields "abc.dd". An empty hash yields "", which makes the full result the
        // bare directory.
        String hash = HashUtils.hash(content);
        if (TextUtils.isEmpty(hash)) {
            return "";
        }

        return hash + ".dd";
    }

    private static String getVoiceDir() {
        // Voice and video share the storage root but use separate "/chat/voice/" and
        // "/chat/video/" subfolders.
        String rootDir = MemoryUtils.getStorageRoot() + "/chat/voice/";
        return rootDir;
    }

    private static String getVideoDir() {
        String rootDir = MemoryUtils.getStorageRoot() + "/chat/video/";
        return rootDir;
    }
}
