/*
 * Lets an activity take a photo with the camera or pick one from the gallery. The picture is then
 * either handed over directly, optionally compressed with Luban, or cropped to a square with UCrop
 * first. showPickDialog and showCompressPickDialog ask for camera or storage permission, and
 * openCamera and openGallery start the picker under REQUEST_PICK. onActivityResult routes each
 * result by request code, and every finished picture passes deliverPicture's extension check
 * before it reaches the registered PictureCallback. sourceUri and compressFirst carry one pick
 * across these calls and are kept in the saved instance state.
 */
package com.sollelix.android.common.delegate;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sollelix.android.R;
import com.sollelix.android.common.helper.LogHelper;
import com.sollelix.android.common.utils.BitmapUtils;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.MemoryUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.utils.UriPathUtil;
import com.sollelix.android.common.view.dialog.listener.OnItemClickListener;
import com.sollelix.android.common.view.dialog.widget.ActionSheetDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

public abstract class BasePickPhotoActivity extends BasePermissionActivity {
    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than this base
     * class.
     */
    final String TAG = this.getClass().getSimpleName();
    /**
     * Shared by the camera and the gallery, so onActivityResult handles both in one branch and
     * tells them apart only by whether the result intent carries a data URI.
     */
    private final int REQUEST_PICK = 21;
    /**
     * Used only for the system crop fallback, whose result is read from cropUri rather than from
     * the returned intent.
     */
    private final int REQUEST_CROP = 22;

    //尺寸
    public final int largeSize = 720;
    /**
     * Upper bound in pixels for both sides of a crop, used by UCrop and the system crop alike, so
     * a crop ends at most 640 by 640.
     */
    public final int cropSize = 640;

    public final int mediumSize = 320;

    public final int smallSize = 200;
    public final int thumbSize = 150;


    public final int compressQuality = 80;

    /**
     * Set by openCamera to the file the camera will write, or replaced by the URI a gallery
     * returns; it is the input for compression and cropping.
     */
    private Uri sourceUri;
    /**
     * Rebuilt from sourceUri on each pick result; the system crop writes its output here and the
     * REQUEST_CROP branch reads it back.
     */
    protected Uri cropUri;


    /**
     * May stay null, in which case notifyPictureResult drops finished pictures silently.
     */
    private PictureCallback pictureCallback;

    /**
     * Once set by showCompressPickDialog it stays true for later picks in this activity and is
     * restored after recreation.
     */
    private boolean compressFirst = false;


    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's answer can reach an activity made anew, so the pick keeps its source.
        if (savedInstanceState != null) {
            sourceUri = savedInstanceState.getParcelable("sourceUri");
            compressFirst = savedInstanceState.getBoolean("compressFirst");
        }
    }

    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("sourceUri", sourceUri);
        // Saving the flag keeps a recreated activity on the same branch, so a compress pick is not
        // cropped after a rotation.
        outState.putBoolean("compressFirst", compressFirst);
    }

    protected final void showPickDialog() {
        String[] operArray = {getString(R.string.tigase_take_picture), getString(R.string.tigase_get_photo_lib)};
        final ActionSheetDialog dialog = new ActionSheetDialog(context, operArray);
        dialog.initView();
        dialog.setTitle(getStringById(R.string.tigase_operator));
        dialog.setTitleColor(getResources().getColor(R.color.action_sheet_title));
        dialog.show();
        dialog.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (position == 0) {
                    requestCameraPermission();
                } else if (position == 1) {
                    requestStoragePermission();
                }

                // The sheet closes after any tap; positions other than 0 and 1 start nothing.
                dialog.dismiss();
            }
        });
    }

    protected final void showCompressPickDialog() {
        // Must be set before the dialog opens, because onActivityResult reads it when the pick
        // comes back.
        compressFirst = true;
        showPickDialog();
    }


    @Override
    public final void onCameraPermissionDenied() {
        showShortToast(getString(R.string.tigase_permission_camera_denied));
    }

    @Override
    public final void onStoragePermissionDenied() {
        showShortToast(getString(R.string.tigase_permission_storage_denied));
    }


    /**
     * Handles four outcomes: a camera or gallery pick, a system crop result, a UCrop result, and a
     * UCrop error that retries with the system crop. Any other code, or a cancelled result, does
     * nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK) {

            // A gallery returns the picked URI in the intent; a camera told to write to
            // EXTRA_OUTPUT returns none, so the URI stored by openCamera is kept.
            if (data != null && data.getData() != null) {
                this.sourceUri = data.getData();
            }

            if (sourceUri != null) {
                LogHelper.Logger.info("onActivityResult fileUri:" + sourceUri.getPath() + " " + sourceUri.getScheme());
            }

            cropUri = UriPathUtil.createImageUri(context, sourceUri);

            if (cropUri != null) {
                LogHelper.Logger.info("onActivityResult fileCropUri:" + cropUri.getPath());
            }

            try {

                if (compressFirst) {
                    String path;
                    // Luban and the extension check need a file path; if resolving it throws, the
                    // URI's raw path with "/root" removed is used instead.
                    try {
                        path = UriPathUtil.getPath(BasePickPhotoActivity.this, sourceUri);
                    } catch (Exception e) {
                        e.printStackTrace();

                        path = sourceUri.getPath().replace("/root", "");
                    }

                    // needCompress returns false unless a subclass overrides it, so by default the
                    // original file is delivered unchanged.
                    if (needCompress()) {
                        // Captured in a local so the listener delivers this pick's URI even if
                        // sourceUri is replaced before compression ends.
                        Uri source = sourceUri;
                        top.zibin.luban.Luban.Builder builder = top.zibin.luban.Luban.with(BasePickPhotoActivity.this);

                        // Luban loads from the file path when one was resolved and from the URI
                        // otherwise.
                        if (StringUtils.isEmpty(path)) {
                            builder.load(source);
                        } else {
                            builder.load(path);

                        }
                        builder.setCompressListener(new top.zibin.luban.OnCompressListener() {
                            @Override
                            public final void onSuccess(File file) {
                                // The progress shown in onStart is closed on success and on error;
                                // a null file delivers nothing.
                                dismissProgress();
                                if (file == null) {
                                    return;
                                }

                                LogHelper.Logger.debug(TAG, "compressChatImage onSuccess filePath:" + file.getPath() + " size:" + FileUtils.getFileLength(file.getPath()) / 1024 + "KB");

                                // The callback gets the original source URI together with the
                                // compressed file's path.
                                deliverPicture(source, file.getAbsolutePath());
                            }

                            @Override
                            public final void onError(Throwable e) {
                                LogHelper.Logger.debug(TAG, "compressChatImage onError:" + e.getLocalizedMessage());
                                dismissProgress();

                            }

                            @Override
                            public final void onStart() {
                                showProgress(getString(R.string.common_processing));
                            }


                        }).launch();


                    } else {
                        deliverPicture(sourceUri, path);
                    }

                    // Returning here keeps compress mode out of the crop step below.
                    return;
                }


                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(format);


                cropUri = UriPathUtil.createImageUri(context, sourceUri);

                if (cropUri != null) {
                    LogHelper.Logger.info("onActivityResult fileCropUri:" + cropUri.getPath());
                }

                options.setHideBottomControls(false);
                options.setCompressionQuality(compressQuality);


                // With the 1:1 ratio below, the crop result is at most 640 by 640 pixels.
                int w = cropSize;
                int h = cropSize;


                // UCrop runs as its own activity and reports back under UCrop.REQUEST_CROP,
                // handled further down.
                UCrop.of(sourceUri, cropUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(w, h)
                        .withOptions(options)
                        .start(BasePickPhotoActivity.this);


            } catch (Exception e) {
                e.printStackTrace();

            }


        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CROP) {
            // The system crop wrote into cropUri, so the path is resolved from there; an empty
            // path delivers nothing but is still logged.
            try {
                String path = UriPathUtil.getPath(BasePickPhotoActivity.this, cropUri);

                if (StringUtils.isNotEmpty(path)) {
                    deliverPicture(cropUri, path);
                }

                LogHelper.Logger.info("Photo FilePath=" + path);


            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            try {
                String path = UriPathUtil.getPath(BasePickPhotoActivity.this, resultUri);

                LogHelper.Logger.info("Photo UCrop FilePath=" + path);

                if (StringUtils.isNotEmpty(path)) {
                    deliverPicture(resultUri, path);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (resultCode == UCrop.RESULT_ERROR) {
            // This branch checks only the result code, so a UCrop error retries the same sourceUri
            // and cropUri with the system crop.
            LogHelper.Logger.errorWithCaller("ucrop failed");

            final Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                cropError.printStackTrace();
            }

            try {

                startSystemCrop(sourceUri, cropUri);
            } catch (Exception exp) {
                exp.printStackTrace();

            }

        }
    }

    // Falls back to the system crop activity when UCrop fails
    private void startSystemCrop(Uri source, Uri output) {
        try {
            // Asks for a square crop of cropSize by cropSize written as JPEG to the given URI,
            // with no bitmap returned in the intent.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(source, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1.0F);
            intent.putExtra("outputX", cropSize);
            intent.putExtra("outputY", cropSize);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            // The first matching activity becomes the explicit target; when none matches, nothing
            // starts and no picture is delivered.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                ResolveInfo info = list.get(0);
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                startActivityForResult(intent, REQUEST_CROP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void setPictureCallback(PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    /**
     * Only png, jpeg and jpg paths reach the callback: "/x/a.JPG" is delivered, while "/x/a.gif"
     * shows the unsupported-format toast.
     */
    private void deliverPicture(Uri u1, String path) {
        if (isSupportedFormat(path)) {
            notifyPictureResult(u1, path);
        } else {
            ToastUtils.makeToast(this, R.string.tigase_unsupport_image_format, Toast.LENGTH_SHORT);
        }
    }


    private static boolean isSupportedFormat(final String path) {
        final String extension = BitmapUtils.getExtension(path);
        for (String format : supportedFormats()) {
            // The match is a case-insensitive comparison against the supported extensions.
            if (extension.equalsIgnoreCase(format)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Public and overridable, so a subclass can take pictures here instead of registering a
     * callback.
     */
    public void notifyPictureResult(Uri u1, String path) {
        if (pictureCallback != null) {
            pictureCallback.onPictureResult(u1, path);
        }
    }

    private static String[] supportedFormats() {
        return new String[]{"png", "jpeg", "jpg"};
    }


    /**
     * Hook for compress mode; a subclass returns true to run Luban before delivery.
     */
    protected boolean needCompress() {
        return false;
    }


    @Override
    public final void openCamera() {
        // Shows a toast when no app handles image capture. If no output URI can be made, sourceUri
        // becomes null and nothing starts.
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = MemoryUtils.createOutputUri(context, authority);
            this.sourceUri = uri;
            if (uri == null) {
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, sourceUri);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("autofocus", true);
            intent.putExtra("fullScreen", true);
            intent.putExtra("showActionIcons", false);
            startActivityForResult(intent, REQUEST_PICK);
        } else {
            showShortToast(getString(R.string.tigase_open_camera_error));
        }
    }

    @Override
    public final void openGallery() {
        // Unlike openCamera, shows no toast when nothing can handle the request.
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }


    /**
     * Receives the picture's URI and a local file path; after compression the path can name a copy
     * rather than the URI's own file.
     */
    public interface PictureCallback {


        void onPictureResult(Uri source, String picturePath);
    }


}
