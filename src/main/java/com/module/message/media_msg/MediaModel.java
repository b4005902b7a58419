/*
 * Holds the state of one short-video session: the recorded audio and video segments, the fixed
 * file paths of each processing stage, and the background music picked for recording and for
 * editing. reset prepares the directories and derives every stage path from outputDir, so it must
 * run before parts are built or paths are used. buildNewMediaPart appends numbered parts whose
 * files live in tempDir, startRecord and stopRecord stamp the current parts, and removeLastPart
 * pops them again. The part methods synchronize on the instance, while reset and the music helpers
 * do not.
 */
package com.module.message.media_msg;

import android.text.TextUtils;

import com.sollelix.android.common.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 媒体数据模型, 记录媒体的状态与数据(录制背景音乐, 录制部分媒体数据, 编辑中间状态数据...)
 */
public class MediaModel implements Serializable {

    /**
     * Public flag that reset sets back to false.
     */
    public boolean isUseSoftEncode  = false;

    //用于记录片段
    private List<MediaPart> audioMediaParts = Collections.synchronizedList(new LinkedList<MediaPart>());
    /**
     * Audio and video parts are kept in recording order, newest last, and their indexes are
     * counted separately, so the two lists can differ in length when some parts are built without
     * audio.
     */
    private List<MediaPart> videoMediaParts = Collections.synchronizedList(new LinkedList<MediaPart>());
    //录制视频方向, -1 默认
    public volatile int videoOrientation = -1;
    /**
     * RECORD makes getTotalDuration sum the recorded video parts; LOCAL_FILE makes it report
     * localVideoDuration instead.
     */
    public enum VideoType {RECORD, LOCAL_FILE}
    private VideoType currentVideoType = VideoType.RECORD;
    /**
     * Milliseconds, set by setLocalVideoDuration and read only when currentVideoType is
     * LOCAL_FILE.
     */
    private long localVideoDuration = 0;

    public int videoWidth;
    public int videoHeight;

    /**
     * 数据文件目录
     */
    public String outputDir;
    public String tempDir;
    public String picsDir;

    public String recordMergeAudioPath;
    public String recordMergeVideoPath;


    /**
     * 背景音乐
     */
    public int recordBackgroundMusicId;
    public String recordBackgroundMusicPath;      //录制时背景音乐
    public String recordBackgroundMusicName;
    public String recordBackgroundMusicCutPath;   //裁切过的录制背景音乐
    public int editBackgroundMusicId;
    public String editBackgroundMusicPath;
    public String editBackgroundMusicName;
    public String editBackgroundMusicCutPath;

    /**
     * 视频封面路径
     */
    public String videoCoverPath;

    /**
     * 后期处理用到的中间产物
     */
    public String editConvertPath;
    public String editRecordVolumePath;
    public String editMusicVolumePath;
    public String mixAudioPath;



    public String finalVideoPath;


    private  MediaPart mCurrentAudioPart;
    private  MediaPart mCurrentVideoPart;

    /**
     * 重置MediaModel
     * @param outputDir     输出文件夹, 清理后重新创建
     * @param tempDir       临时文件夹, 清理后重新创建
     * @return outputDir与tempDir是否都创建成功
     */
    public boolean reset(String outputDir, String tempDir, String picsDir) {
        // Both outputDir and tempDir must be non-empty, or nothing changes and false is returned;
        // picsDir is not checked here and is only cleared, never created.
        if (!TextUtils.isEmpty(outputDir) && !TextUtils.isEmpty(tempDir)) {
            //清理文件夹
            FileUtils.clearDirectory(outputDir);
            FileUtils.clearDirectory(tempDir);

            FileUtils.clearDirectory(picsDir);

            boolean output = FileUtils.createDirectory(outputDir);
            boolean temp = FileUtils.createDirectory(tempDir);

            this.outputDir = outputDir;
            this.tempDir = tempDir;
            this.picsDir = picsDir;

            // Every stage path is a fixed name under outputDir, e.g. outputDir "/m/out" gives
            // mixAudioPath "/m/out/mixaudio.wav", so resetting with the same directory reuses the
            // same names.
            videoCoverPath = outputDir + "/videocover.jpg";
            recordMergeAudioPath = outputDir + "/arecord.wav";
            recordMergeVideoPath = outputDir + "/vrecord.mp4";

            editConvertPath = outputDir + "/editconvert.wav";
            editRecordVolumePath = outputDir + "/editaudiovol.wav";
            editMusicVolumePath = outputDir + "/editmusicvol.wav";
            mixAudioPath = outputDir + "/mixaudio.wav";

            finalVideoPath = outputDir + "/nono.mp4";

            recordBackgroundMusicId = 0;
            recordBackgroundMusicPath = null;
            recordBackgroundMusicName = null;
            recordBackgroundMusicCutPath = null;

            editBackgroundMusicId = 0;
            editBackgroundMusicPath = null;
            editBackgroundMusicName = null;
            editBackgroundMusicCutPath = null;

            videoOrientation = -1;

            // The part lists and the current-part pointers are dropped here.
            audioMediaParts.clear();
            videoMediaParts.clear();
            // With the pointers null, getCurrentAudioPart and getCurrentVideoPart fall back to the
            // list tails, which are now empty, so they return null until a new part is built.
            mCurrentVideoPart = null;
            mCurrentAudioPart = null;

            isUseSoftEncode = false;
            localVideoDuration = 0;

            // currentVideoType, videoWidth and videoHeight are left as they were. The result is
            // true only when both outputDir and tempDir were created; the fields above are updated
            // either way.
            return output && temp;
        }
        return false;
    }

    /**
     * 构造新的媒体片段
     */
    public synchronized void buildNewMediaPart(boolean showVoice) {
        // Audio is optional while video always gets a new part, so with showVoice false the audio
        // list falls behind the video list.
        if (showVoice) {
            buildAudioMediaPart();
        }

        buildVideoMediaPart();
    }

    /**
     * 初始化新的音频片段
     */
    private void buildAudioMediaPart() {
        mCurrentAudioPart = new MediaPart();
        // Index is the list size plus one, so parts count from 1; after removeLastPart the next
        // part reuses the removed index and file name, e.g. tempDir + "/2.pcm" again.
        mCurrentAudioPart.index = audioMediaParts.size() + 1;
        mCurrentAudioPart.mediaPath = tempDir + File.separator + mCurrentAudioPart.index + ".pcm";
        // Provisional start; startRecord replaces it when recording actually begins.
        mCurrentAudioPart.startTime = System.currentTimeMillis();
        audioMediaParts.add(mCurrentAudioPart);
    }

    /**
     * 初始化新的视频片段
     */
    private void buildVideoMediaPart() {
        mCurrentVideoPart = new MediaPart();
        //递增的序号, 通过序号+所在文件根目录, 可精确推断文件路径地址
        mCurrentVideoPart.index = videoMediaParts.size() + 1;
        // E.g. with two video parts already present, the new one gets index 3 and path tempDir +
        // "/3.mp4", whatever the audio index is.
        mCurrentVideoPart.mediaPath = tempDir + File.separator + mCurrentVideoPart.index + ".mp4";
        mCurrentVideoPart.startTime = System.currentTimeMillis();
        videoMediaParts.add(mCurrentVideoPart);
    }

    /**
     * 通过List<MediaPart>, 统计当前媒体片段总时长
     */
    private long getDuration(List<MediaPart> mediaParts) {
        // Returns 0 for a null or empty list; each part's getDuration may fill in its cached
        // duration while summing.
        long duration = 0;
        if (mediaParts != null) {
            for (MediaPart part : mediaParts) {
                duration += part.getDuration();
            }
        }

        return duration;
    }

    /**
     * 获取视频片段列表
     */
    public synchronized List<MediaPart> getVideoMediaParts() {
        // Returns the live list, not a copy, so changes made by the caller alter the model.
        return videoMediaParts;
    }

    /**
     * 获取音频片段路径列表
     */
    public synchronized List<String> getAudioMediaPartPaths() {
        // Builds a new list that skips null parts and parts without a path, so it can be shorter
        // than the part list.
        List<String> result = new ArrayList<String>();
        for (MediaPart part : audioMediaParts) {
            if (part != null && !TextUtils.isEmpty(part.mediaPath))
                result.add(part.mediaPath);
        }

        return result;
    }

    /**
     * 获取视频片段路径列表
     */
    public synchronized List<String> getVideoMediaPartPaths() {
        // Same filtering as the audio version, applied to the video parts.
        List<String> result = new ArrayList<String>();
        for (MediaPart part : videoMediaParts) {
            if (part != null && !TextUtils.isEmpty(part.mediaPath))
                result.add(part.mediaPath);
        }

        return result;
    }

    public void setVideoType(VideoType videoType){
        currentVideoType = videoType;
    }

    public void setLocalVideoDuration(long duration){
        localVideoDuration = duration;
    }

    /**
     * 获取总时长
     *
     * @return returned in millis
     */
    public synchronized long getTotalDuration() {
        // A LOCAL_FILE model ignores the part list; otherwise only video part durations are summed
        // and audio parts are not counted.
        if(currentVideoType == VideoType.LOCAL_FILE){
            return localVideoDuration;
        }
        return getDuration(videoMediaParts);
    }

    /**
     * 获取当前音频片段
     */
    public synchronized MediaPart getCurrentAudioPart() {
        // After reset or removeLastPart the pointer is null, so the newest remaining part is
        // adopted and cached; with no parts it stays null.
        if (mCurrentAudioPart == null && audioMediaParts != null && audioMediaParts.size() > 0) {
            mCurrentAudioPart = audioMediaParts.get(audioMediaParts.size() - 1);
        }

        return mCurrentAudioPart;
    }

    /**
     * 获取当前视频片段
     */
    public synchronized MediaPart getCurrentVideoPart() {
        if (mCurrentVideoPart == null && videoMediaParts != null && videoMediaParts.size() > 0) {
            mCurrentVideoPart = videoMediaParts.get(videoMediaParts.size() - 1);
        }

        return mCurrentVideoPart;
    }

    public synchronized MediaPart getLastVideoPart() {
        // Needs at least two parts: returns the one before the newest, or null when there are zero
        // or one.
        if (videoMediaParts != null && videoMediaParts.size() > 1) {
            return videoMediaParts.get(videoMediaParts.size() - 2);
        }

        return null;
    }

    /**
     * 通知当前音频, 视频数据开始录制
     */
    public synchronized void startRecord() {
        // One shared timestamp keeps audio and video starts equal. The fields are read directly,
        // not through the getters, so after removeLastPart this does nothing until a part is built
        // or a getter refills the pointers.
        long currentTime = System.currentTimeMillis();
        if (mCurrentAudioPart != null)
            mCurrentAudioPart.startTime = currentTime;

        if (mCurrentVideoPart != null)
            mCurrentVideoPart.startTime = currentTime;
    }

    /**
     * 通知当前音频, 视频数据结束录制
     */
    public synchronized void stopRecord(long dubPosition) {
        // Duration is end minus start in milliseconds, e.g. a start of 1000 and a stop at 4000
        // give 3000.
        long currentTime = System.currentTimeMillis();
        if (mCurrentAudioPart != null) {
            mCurrentAudioPart.endTime = currentTime;
            mCurrentAudioPart.duration = mCurrentAudioPart.endTime - mCurrentAudioPart.startTime;
        }

        if (mCurrentVideoPart != null) {
            mCurrentVideoPart.endTime = currentTime;
            mCurrentVideoPart.duration = mCurrentVideoPart.endTime - mCurrentVideoPart.startTime;
            // Only the video part records the music position passed in.
            mCurrentVideoPart.endMusicPosition = dubPosition;
        }
    }

    /**
     * 录制时是否存在背景音
     */
    public boolean hasBackgroundMusicWhenRecord() {
        // Needs a non-empty name and at least one of the cut or original files to exist on disk.
        return !TextUtils.isEmpty(recordBackgroundMusicName)
                && (FileUtils.isFile(recordBackgroundMusicCutPath)
                || FileUtils.isFile(recordBackgroundMusicPath));
    }

    /**
     * 编辑时是否存在原声
     */
    public boolean hasSoundWhenEdit() {
        // True only once the merged recording audio exists at recordMergeAudioPath.
        return FileUtils.isFile(recordMergeAudioPath);
    }

    /**
     * 编辑时是否存在背景音
     */
    public boolean hasBackgroundMusicWhenEdit() {
        return !TextUtils.isEmpty(editBackgroundMusicName)
                && (FileUtils.isFile(editBackgroundMusicCutPath)
                || FileUtils.isFile(editBackgroundMusicPath));
    }

    /**
     * 如果有裁减过的背景音, 返回裁减过的路径, 否则返回原路径
     */
    public String getRecordBackgroundMusic() {
        // Prefers the cut file, then the original, and returns an empty string when neither file
        // exists.
        if (FileUtils.isFile(recordBackgroundMusicCutPath)) {
            return recordBackgroundMusicCutPath;
        } else if (FileUtils.isFile(recordBackgroundMusicPath)) {
            return recordBackgroundMusicPath;
        } else {
            return "";
        }
    }

    /**
     * 如果有裁减过的背景, 返回裁减过的路径, 否则返回原路径
     */
    public String getEditBackgroundMusic() {
        if (FileUtils.isFile(editBackgroundMusicCutPath)) {
            return editBackgroundMusicCutPath;
        } else if (FileUtils.isFile(editBackgroundMusicPath)) {
            return editBackgroundMusicPath;
        } else {
            return "";
        }
    }

    public String buildRecordCutMusicPath() {
        // Only computes the path; recordBackgroundMusicCutPath is not set here. Returns an empty
        // string while outputDir is still empty, i.e. before a successful reset.
        if (TextUtils.isEmpty(outputDir)) {
            return "";
        } else {
            return outputDir + "/recordbgm.mp3";
        }
    }

    public String buildEditCutMusicPath() {
        if (TextUtils.isEmpty(outputDir)) {
            return "";
        } else {
            return outputDir + "/editbgm.mp3";
        }
    }

    /**
     * 清理并删除最后一段音频和视频
     */
    public synchronized void removeLastPart() {
        // Audio and video are popped independently, so when the audio list is shorter its last
        // part, possibly from an earlier recording, is still removed.
        int audioSize = audioMediaParts.size();
        int videoSize = videoMediaParts.size();

        //删除音频片段
        if (audioSize > 0) {
            // The part's file is deleted before the part leaves the list.
            audioMediaParts.get(audioSize - 1).delete();
            audioMediaParts.remove(audioSize - 1);
        }

        //删除视频片段
        if (videoSize > 0) {
            videoMediaParts.get(videoSize - 1).delete();
            videoMediaParts.remove(videoSize - 1);
        }

        // With no video parts left, orientation returns to the default -1.
        if (videoMediaParts.size() == 0) {
            videoOrientation = -1;
        }

        // Pointers are cleared rather than moved back; the getters pick up the new last parts on
        // demand.
        mCurrentAudioPart = null;
        mCurrentVideoPart = null;
    }

    /**
     * 删除录制背景音, 同时清除已设定的录制背景音乐
     */
    public synchronized void deleteRecordBackgroundMusic() {
        // Only the cut file is deleted; the file at recordBackgroundMusicPath stays on disk.
        FileUtils.deleteFile(recordBackgroundMusicCutPath);

        recordBackgroundMusicId = 0;
        recordBackgroundMusicPath = null;
        recordBackgroundMusicName = null;
        recordBackgroundMusicCutPath = null;
    }

    /**
     * 删除编辑背景音, 同时清除已设定编辑状态的背景音乐
     */
    public synchronized void deleteEditBackgroundMusic() {
        // The edit cut file is kept when it has the same path as the recording cut file, so
        // editing can reuse the recording music without removing it.
        if (!TextUtils.isEmpty(editBackgroundMusicCutPath)
                && !editBackgroundMusicCutPath.equals(recordBackgroundMusicCutPath)) {
            FileUtils.deleteFile(editBackgroundMusicCutPath);
        }

        editBackgroundMusicId = 0;
        editBackgroundMusicPath = null;
        editBackgroundMusicName = null;
        editBackgroundMusicCutPath = null;
    }

    /**
     * 清理编辑状态数据文件, 删除编辑数据
     */
    public synchronized void clearEditState() {
        // Deletes the merge files, every derived edit file and finalVideoPath, then drops the edit
        // music; recorded parts and the recording music stay.
        FileUtils.deleteFile(mixAudioPath);
        FileUtils.deleteFile(finalVideoPath);

        FileUtils.deleteFile(recordMergeAudioPath);
        FileUtils.deleteFile(recordMergeVideoPath);

        FileUtils.deleteFile(editConvertPath);
        FileUtils.deleteFile(editRecordVolumePath);
        FileUtils.deleteFile(editMusicVolumePath);
        deleteEditBackgroundMusic();
    }


    /**
     * 媒体片段
     */
    public static class MediaPart implements Serializable {
        /**
         * Position in its list counted from 1, also the file name stem in tempDir.
         */
        public int index;
        public String mediaPath;
        /**
         * Milliseconds; 0 means not yet computed, see getDuration.
         */
        public long duration = 0;
        public long startTime = 0;
        public long endTime = 0;
        /**
         * Set by stopRecord on video parts only.
         */
        public long endMusicPosition = 0;

        public void delete() {
            if (!TextUtils.isEmpty(mediaPath))
                FileUtils.deleteFile(mediaPath);
        }

        public long getDuration() {
            // Lazily derives and caches the duration; a part never stopped has endTime 0, so 0
            // minus its start is negative and is clamped to 0.
            if (duration <= 0)
                duration = endTime - startTime;

            if (duration < 0)
                duration = 0;

            return duration;
        }
    }
}
