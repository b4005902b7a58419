/*
 * A bottom dialog for reporting a user from a video chat. It reads the reported user id from the
 * "reported_user_id" argument, lists the reasons through ReportItemListAdapter, and lets the host
 * attach an image through showImage. imagePath and imageUploader are shared by showImage, the
 * remove button and the submit button. On submit, an attached image is uploaded first, and
 * submitReport then sends the selected reason ids with type "video", shows a toast with the
 * outcome, and dismisses the dialog on success.
 */
package com.module.message.report;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.dialog.listener.OnItemClickListener;
import com.sollelix.android.common.view.dialog.widget.ActionSheetDialog;
import com.sollelix.android.protocols.FileUploadProtocol;
import com.sollelix.android.protocols.ImageUploadProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.module.message.MessageResources;
import com.module.message.report.model.ReportItem;

import java.util.ArrayList;
import java.util.List;

public class VideoChatReportDialog extends DialogFragment {

    private int reportedUserId;
    private ReportItemListAdapter reasonAdapter;
    private TextView submitButton;
    private ImageView removeImageButton;
    private ImageView imageView;
    private TextView closeButton;
    private RecyclerView reasonList;
    private ReportRequest reportRequest;
    /**
     * Set by the host; called when the first option of the image action sheet is chosen.
     */
    public DismissListener dismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(MessageResources.LayoutRes.videoChatReport, null);

        imageView = root.findViewById(MessageResources.IdRes.reportImage);
        removeImageButton = root.findViewById(MessageResources.IdRes.removeImageButton);
        submitButton = root.findViewById(MessageResources.IdRes.submitButton);
        closeButton = root.findViewById(MessageResources.IdRes.closeButton);
        reasonList = root.findViewById(MessageResources.IdRes.reasonList);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, reportedUserId stays 0 and the report is sent for user 0.
            reportedUserId = args.getInt("reported_user_id");
        }

        Context context = getContext();
        // Relies on DialogFragment having created the dialog before inflating the view. The
        // no-title feature has to be requested before the dialog's content is set, which happens
        // after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = MessageResources.StyleRes.windowAnimations;

        // Each dialog gets its own new reason list, so the selection starts fresh.
        reasonAdapter = new ReportItemListAdapter(getActivity(), ReportReasons.getReasons());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        reasonList.setLayoutManager(linearLayoutManager);
        reasonList.setAdapter(reasonAdapter);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet has a single option, so position 0 is the only choice that notifies
                // dismissListener. The sheet closes either way.
                final String[] strArray = {getString(MessageResources.ErrorCode.sheetOption)};
                final ActionSheetDialog sheetDialog = new ActionSheetDialog(getActivity(), strArray);
                sheetDialog.applyDefaultStyle();
                sheetDialog.setTitle(getString(MessageResources.ErrorCode.sheetTitle));
                sheetDialog.setTextColor(getResources().getColor(MessageResources.MessageColors.sheetColor));

                sheetDialog.show();
                sheetDialog.setOnOperItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            if (dismissListener != null) {
                                dismissListener.onDismiss();
                            }
                        }
                        sheetDialog.dismiss();
                    }
                });
            }
        });

        removeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes showImage: restores the placeholder, sets the right margin back to 0 and
                // hides the remove button. Clearing imagePath makes the next submit send no image.
                imageView.setImageResource(MessageResources.DrawableRes.placeholder);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)imageView.getLayoutParams();
                lp.rightMargin = ScreenUtils.dpToPx(getContext(), 0);
                imageView.setLayoutParams(lp);
                removeImageButton.setVisibility(View.INVISIBLE);
                imagePath = null;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an image attached, the report is sent only after a successful upload, using
                // the returned URL. onError is empty, so a failed upload sends nothing and shows
                // nothing.
                if (imagePath != null) {
                    // The uploader is created on first use and reused for later submits.
                    if (imageUploader == null) {
                        imageUploader = new ImageUploadProtocol();
                    }

                    imageUploader.uploadImage(imagePath, new FileUploadProtocol.FileUploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            submitReport(url);
                        }

                        @Override
                        public void onError(FailEntity error) {

                        }
                    });
                } else {
                    submitReport(null);
                }
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The default window background is replaced with a transparent one, so only the
                // inflated layout is drawn.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                WindowManager.LayoutParams params = window.getAttributes();
                // The dialog is as wide as the screen's short side and 60% as tall as its long
                // side, anchored to the bottom. On a 1080 by 2400 screen that gives 1080 by 1440.
                int width = ScreenUtils.getScreenShortSide(getContext());
                params.width = width;
                params.height = (int)(ScreenUtils.getScreenLongSide(getContext()) * 0.6);
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    /**
     * image url
     * @param imageUrl
     */
    final void submitReport(String imageUrl) {
        // A null imageUrl leaves the list empty, so ReportRequest sends no image_url field.
        List<String> imageUrlList = new ArrayList<>();
        if (imageUrl != null) {
            imageUrlList.add(imageUrl);
        }

        // Reason ids come from the adapter items the user toggled. With none selected the list is
        // empty and no reason field is sent.
        List<Integer> reasonIdList = new ArrayList<>();
        if (reasonAdapter != null) {
            List<ReportItem> items = reasonAdapter.getItems();
            if (items != null) {
                for (ReportItem item : items) {
                    if (item.isSelect) {
                        reasonIdList.add(item.reportId);
                    }
                }
            }
        }

        // The request object is created on first submit and reused after that.
        if (reportRequest == null) {
            reportRequest = new ReportRequest();
        }
        reportRequest.submit("video", reportedUserId, imageUrlList, reasonIdList,
                new ReportRequest.ReportCallback() {
                    @Override
                    public void onSuccess() {
                        String message = AppHelper.getContext().getString(MessageResources.ErrorCode.reportSucceeded);
                        ToastUtils.makeLongToast(getContext(), message);
                        // This dismissal is allowed even if the callback arrives after the
                        // fragment's state has been saved.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(FailEntity error) {
                        String msg = AppHelper.getContext().getString(MessageResources.ErrorCode.reportFailed);
                        // Without a FailEntity the toast shows only the generic failure text.
                        if (error != null) {
                            msg += " code:" + error.code;

                            if (error.message != null) {
                                msg += " code:" + error.code + " message:" + error.message;
                            }
                        }
                        ToastUtils.makeLongToast(getContext(), msg);
                    }
                });
    }

    /**
     * Set by showImage and cleared by the remove button. A non-null value makes submit upload the
     * image first.
     */
    String imagePath;
    ImageUploadProtocol imageUploader;

    /**
     * Uses imageView, so it must be called after onCreateView. A null path is ignored. The right
     * margin becomes 5 dp here, and the remove button sets it back to 0.
     */
    public final void showImage(String path) {
        if (path == null) {
            return;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)imageView.getLayoutParams();
        lp.rightMargin = ScreenUtils.dpToPx(getContext(), 5);
        imageView.setLayoutParams(lp);
        AppHelper.getImageLoader().loadImage(getActivity(), path, imageView,
                MessageResources.DrawableRes.placeholder);
        removeImageButton.setVisibility(View.VISIBLE);
        this.imagePath = path;
    }
}
