/*
 * Uploads an audio file by calling the inherited uploadFile with the fixed arguments "mp3" and
 * "audio".
 */
package com.sollelix.android.protocols;

public final class AudioUploadProtocol extends FileUploadProtocol {

    public void uploadAudio(String localPath, final FileUploadCallback callback) {
        uploadFile(localPath, "mp3", "audio", callback);
    }
}
