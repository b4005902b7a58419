// Replacement for the APK channel reader library: reads the install channel written into the APK's zip comment.
package com.channel.apk.reader;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class ChannelReader {
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final int END_RECORD_SIZE = 22;

    private ChannelReader() {
    }

    /** The channel stored as the comment of the APK's end-of-central-directory record, or null. */
    public static String readChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            long stop = Math.max(0, length - END_RECORD_SIZE - 0xffff);
            for (long at = length - END_RECORD_SIZE; at >= stop; at--) {
                file.seek(at);
                if (Integer.reverseBytes(file.readInt()) == END_OF_CENTRAL_DIRECTORY) {
                    file.seek(at + END_RECORD_SIZE - 2);
                    int commentLength = Short.reverseBytes(file.readShort()) & 0xffff;
                    if (commentLength == 0 || at + END_RECORD_SIZE + commentLength != length) {
                        return null;
                    }
                    byte[] comment = new byte[commentLength];
                    file.readFully(comment);
                    String channel = new String(comment, StandardCharsets.UTF_8).trim();
                    return channel.isEmpty() ? null : channel;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
