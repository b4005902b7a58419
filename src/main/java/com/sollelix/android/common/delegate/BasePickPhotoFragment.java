/*
 * Lets a fragment take a camera photo or a gallery image. The picture is then delivered directly,
 * optionally compressed by Luban, or cropped square with UCrop, with a system crop as the
 * fallback. showCompressPickDialog switches to compress mode and then asks for camera or storage
 * permission, and openCamera and openGallery start the picker under REQUEST_PICK. onActivityResult
 * routes each result by request code, and each finished picture passes deliverPicture's extension
 * check before reaching onPictureSelected. sourceUri and compressFirst survive recreation through
 * the saved state.
 */
package com.sollelix.android.common.delegate;

import android.app.Activity;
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

import androidx.databinding.ViewDataBinding;

import com.sollelix.android.R;
import com.sollelix.android.common.helper.LogHelper;
import com.sollelix.android.common.mvvm.base.BaseViewModel;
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

public abstract class BasePickPhotoFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends BasePermissionFragment<V, VM>{

    /**
     * Taken from the runtime class, so logs name the concrete fragment subclass.
     */
    final String TAG = this.getClass().getSimpleName();
    /**
     * Shared by camera and gallery picks; the two are told apart only by whether the result intent
     * carries a data URI.
     */
    private final int REQUEST_PICK =         21;
    /**
     * Used only by the system crop fallback, whose output is read from cropUri.
     */
    private final int REQUEST_CROP =         22;

    //尺寸
    public final int largeSize =  720;
    public final int cropSize =  640;

    public final int mediumSize = 320;

    public final int smallSize = 200;
    public final int thumbSize = 150;


    public final int compressQuality = 80;

    /**
     * Set by openCamera before the camera starts, or replaced by a gallery's returned URI; input
     * to compression and cropping.
     */
    private Uri sourceUri;
    /**
     * Rebuilt from sourceUri on each pick result and read back when the system crop returns.
     */
    protected Uri cropUri;




    /**
     * Set by the dialog and never reset here, so picks started through the dialog always skip the
     * crop.
     */
    private boolean compressFirst = false;


    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's answer can reach a fragment made anew, so the pick keeps its source.
        if (savedInstanceState != null) {
            sourceUri = savedInstanceState.getParcelable("sourceUri");
            compressFirst = savedInstanceState.getBoolean("compressFirst");
        }
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("sourceUri", sourceUri);
        // Kept across recreation so a camera result still finds the file it was told to write and
        // stays in compress mode.
        outState.putBoolean("compressFirst", compressFirst);
    }

    public final void showCompressPickDialog() {
        // Set before the dialog opens because onActivityResult reads it when the pick returns.
        compressFirst = true;

        String[] operArray = {getString(R.string.tigase_take_picture), getString(R.string.tigase_get_photo_lib)};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), operArray);
        dialog.initView();
        dialog.setTitle(getStringById(R.string.tigase_operator));
        dialog.setTitleColor(getResources().getColor(R.color.action_sheet_title));
        dialog.show();
        dialog.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Position 0 asks for camera permission and 1 for storage; the sheet closes after
                // any tap.
                if (position == 0) {
                    requestCameraPermission();
                } else if (position == 1) {
                    requestStoragePermission();
                }

                dialog.dismiss();
            }
        });
    }


    @Override
    public final void onCameraPermissionDenied() {
        showMessage(getString(R.string.tigase_permission_camera_denied));
    }

    /**
     * Requires the host activity to be a BaseActivity; the cast throws ClassCastException
     * otherwise.
     */
    private void showMessage(String tigase_permission_camera_denied) {
        ((BaseActivity) getActivity()).showShortToast(tigase_permission_camera_denied);
    }

    @Override
    public final void onStoragePermissionDenied() {
           showMessage(getString(R.string.tigase_permission_storage_denied));
    }


    /**
     * Handles a camera or gallery pick, a system crop result, a UCrop result and a UCrop error;
     * anything else, including a cancel, is ignored.
     */
    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK) {

            // A camera writing to EXTRA_OUTPUT returns no data URI, so the URI stored by
            // openCamera stays in use.
            if (data != null && data.getData() != null) {
                this.sourceUri = data.getData();
            }

            if (sourceUri != null) {
                LogHelper.Logger.info("onActivityResult fileUri:" + sourceUri.getPath() + " " + sourceUri.getScheme());
            }

            cropUri = UriPathUtil.createImageUri(getActivity(), sourceUri);

            if (cropUri != null) {
                LogHelper.Logger.info("onActivityResult fileCropUri:" + cropUri.getPath());
            }

            try {

                if (compressFirst) {
                    String path;
                    try {
                        // If resolving the file path throws, the URI's raw path with "/root"
                        // removed is used.
                        path = UriPathUtil.getPath(getActivity(), sourceUri);
                    } catch (Exception e) {
                        e.printStackTrace();

                        path = sourceUri.getPath().replace("/root", "");
                    }

                    // False unless a subclass overrides needCompress, so by default the original
                    // path is delivered.
                    if (needCompress()) {
                        // Captured so the listener reports this pick's URI even if sourceUri
                        // changes meanwhile.
                        Uri source = sourceUri;
                        top.zibin.luban.Luban.Builder builder = top.zibin.luban.Luban.with(getActivity());

                        // Luban reads the resolved file path when there is one, otherwise the URI.
                        if (StringUtils.isEmpty(path)) {
                            builder.load(source);
                        } else {
                            builder.load(path);

                        }
                        builder.setCompressListener(new top.zibin.luban.OnCompressListener() {
                            @Override
                            public final void onSuccess(File file) {
                                // Progress from onStart is closed on success and error; a null
                                // file delivers nothing.
                                dismissProgress();
                                if (file == null) {
                                    return;
                                }

                                LogHelper.Logger.debug(TAG, "compressChatImage onSuccess filePath:" + file.getPath() + " size:" + FileUtils.getFileLength(file.getPath()) / 1024 + "KB");

                                // Delivers the original source URI with the compressed file's
                                // path.
                                deliverPicture(source, file.getAbsolutePath());
                            }

                            @Override
                            public final void onError(Throwable e) {
                                LogHelper.Logger.debug(TAG, "compressChatImage onError:" + e.getLocalizedMessage());
                                // A failed compression delivers no picture.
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

                    // Keeps compress mode from reaching the crop below.
                    return;
                }


                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(format);


                cropUri = UriPathUtil.createImageUri(getActivity(), sourceUri);

                if (cropUri != null) {
                    LogHelper.Logger.info("onActivityResult fileCropUri:" + cropUri.getPath());
                }

                options.setHideBottomControls(false);
                options.setCompressionQuality(compressQuality);


                // Fixed at 1080, so with the 1:1 ratio a crop ends at most 1080 by 1080 pixels.
                int w = 1080;
                int h = 1080;


                // UCrop is started from the host activity, so its result is sent to that activity
                // under UCrop.REQUEST_CROP.
                UCrop.of(sourceUri, cropUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(w, h)
                        .withOptions(options)
                        .start(getActivity());


            } catch (Exception e) {
                // Failures while preparing compression or the crop are only printed.
                e.printStackTrace();

            }


        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CROP) {
            try {
                // The system crop wrote into cropUri; an empty path delivers nothing.
                String path = UriPathUtil.getPath(getActivity(), cropUri);

                if (StringUtils.isNotEmpty(path)) {
                    deliverPicture(cropUri, path);
                }

                LogHelper.Logger.info("Photo FilePath=" + path);


            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            try {
                String path = UriPathUtil.getPath(getActivity(), resultUri);

                LogHelper.Logger.info("Photo UCrop FilePath=" + path);

                if (StringUtils.isNotEmpty(path)) {
                    deliverPicture(resultUri, path);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Only the result code is checked here; the same sourceUri and cropUri are retried
            // with the system crop.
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
            // Asks for a square 1080 by 1080 JPEG written to the given URI, with no bitmap
            // returned in the intent.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(source, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1.0F);
            intent.putExtra("outputX", 1080);
            intent.putExtra("outputY", 1080);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            // The first matching activity becomes the explicit target; if none matches, nothing
            // starts.
            List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                ResolveInfo info = list.get(0);
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                startActivityForResult(intent, REQUEST_CROP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only png, jpeg and jpg paths reach onPictureSelected; "/x/a.gif", for example, shows the
     * unsupported-format toast instead.
     */
    final void deliverPicture(Uri u1, String path) {
        if (isSupportedFormat(path)) {
            onPictureSelected(u1,path);
        } else {
            ToastUtils.makeToast(getActivity(), R.string.tigase_unsupport_image_format, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Empty by default; subclasses override it to receive each accepted picture's URI and path.
     */
    public void onPictureSelected(Uri u1, String path){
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
     * Hook for compress mode; returning true runs Luban before delivery.
     */
    protected boolean needCompress() {
        return false;
    }


    @Override
    public final void openCamera() {
        // Shows a message when no app can capture images; if no output URI can be made, sourceUri
        // becomes null and nothing starts.
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Grants read and write on the output URI so the camera app can write the photo into
            // it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = MemoryUtils.createOutputUri(getActivity(), authority);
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
            showMessage(getString(R.string.tigase_open_camera_error));
        }
    }

    @Override
    public final void openGallery() {

        // Shows no message when nothing can handle the request.
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }


    private static String[] supportedFormats() {
        return new String[]{"png", "jpeg", "jpg"};
    }


}
