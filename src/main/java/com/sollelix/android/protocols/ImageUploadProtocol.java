/*
 * Uploads images through the inherited uploadFile, always with "jpg" and with "img" or "post" as
 * the category argument.
 */
package com.sollelix.android.protocols;

public final class ImageUploadProtocol extends FileUploadProtocol {

    public void uploadImage(String localPath, final FileUploadCallback callback) {
        uploadFile(localPath, "jpg", "img", callback);
    }

    public void uploadPost(String localPath, final FileUploadCallback callback) {
        uploadFile(localPath, "jpg", "post", callback);
    }
}
