/*
 * Fixed storage directories for moment media, all under MemoryUtils.getRootDir() and computed once
 * when the class loads.
 */
package com.module.message.media_msg;

import com.sollelix.android.common.utils.MemoryUtils;

public final class MediaPaths {
    public static final String momentDir       = MemoryUtils.getRootDir() + "/moment";
    public static final String editDir         = momentDir + "/edit";
    public static final String recordOutputDir = momentDir + "/recordOutputX";
    public static final String recordTempDir   = momentDir + "/recordTempX";
    public static final String picsDir         = momentDir + "/pics";
}
