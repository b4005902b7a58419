/*
 * Uploads a local chat image under a random .jpg name, with virtual user "chat" and no virtual
 * directory.
 */
package com.sollelix.android.protocols;

public final class ChatImageProtocol extends FileUploadProtocol {
    public final void uploadChatImage(String localPath, FileUploadCallback callback) {
        uploadFile(localPath, "jpg", "chat", callback);
    }
}
