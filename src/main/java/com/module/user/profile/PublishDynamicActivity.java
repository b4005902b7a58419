/*
 * Composes a post from text of up to 140 characters and picked images, then publishes it. Picked
 * photos are added to images and shown by GridImageAdapter, where tapping an image opens a viewer
 * and deleting removes it. Submit is enabled when the text is non-blank or any image exists.
 * Submitting uploads a copy of the images one at a time, collecting the returned URLs in
 * uploadedUrls, and then publishDynamic sends the text with those URLs. Success posts an event and
 * finishes; any failure clears the collected URLs and shows the error.
 */
package com.module.user.profile;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.sollelix.android.common.delegate.BasePickPhotoActivity;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.imageviewer.ImageViewer;
import com.sollelix.android.common.permission.EasyPermissions;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2;
import com.sollelix.android.global.user.UserEntity;
import com.sollelix.android.protocols.ImageUploadProtocol;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.FileUploadProtocol.FileUploadCallback;
import com.module.user.UserResources;
import com.module.user.databinding.ModuleUserActivityPublishDynamicBinding;
import com.module.user.profile.adapter.GridImageAdapter;
import com.module.user.profile.adapter.GridSpacingItemDecoration;
import com.module.user.profile.model.DynamicImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Intro：PUBLISH动态.
 */
public class PublishDynamicActivity extends BasePickPhotoActivity 
        implements EasyPermissions.PermissionCallbacks {
    
    private static final String TAG = PublishDynamicActivity.class.getSimpleName();
    
    ModuleUserActivityPublishDynamicBinding binding;
    
    /**
     * Replaced in onCreate before it reaches the adapter, and each add or delete below is followed
     * by notifyDataSetChanged and updateSubmitState.
     */
    ArrayList<DynamicImage> images = new ArrayList<>();
    
    GridImageAdapter adapter;
    
    private UserEntity user;
    
    /**
     * Handed to the adapter through setMaxCount.
     */
    private int maxCount = 1;
    
    private ImageUploadProtocol uploader = new ImageUploadProtocol();
    
    private UserProtocol publisher = new UserProtocol();
    
    /**
     * Server URLs in upload order, for example [url1, url2] for two images, and emptied whenever
     * an upload or the publish fails.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, UserResources.LayoutIds.activityPublishDynamic);
        contentView = binding.getRoot();

        user = getIntent().getParcelableExtra("intent_editing_user_entity");

        images = new ArrayList<>();
        // A 4-column vertical grid, matched by the 4 columns given to the spacing decoration.
        GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, addImageListener);
        adapter.setImages(images);
        adapter.setMaxCount(maxCount);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 8, true));
        adapter.setOnItemActionListener(new GridImageAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The viewer uses the same images list and loadImage, and the close button on its
                // overlay dismisses it.
                if (images.size() > 0) {
                    ImageView imageView = v.findViewById(UserResources.ViewIds.image);
                    View overlayView = View.inflate(imageView.getContext(), UserResources.LayoutIds.imageViewerOverlay, null);
                    ImageViewer imageViewer = new ImageViewer.Builder<>(PublishDynamicActivity.this,
							images, PublishDynamicActivity.this::loadImage)
                            .setPosition(position)
                            .setImageView((ImageView) imageView)
                            .setTransitionView(overlayView)
                            .build();
                    View closeView = overlayView.findViewById(UserResources.ViewIds.closeButton);
                    closeView.setOnClickListener(view -> closeImageViewer(imageViewer, view));
                }
            }

            @Override
            public void onDeleteClick(int p) {
                if (images != null) {
                    // Removes by adapter position, after which the grid and the submit state are
                    // refreshed.
                    images.remove(p);
                }
                adapter.notifyDataSetChanged();
                updateSubmitState();
            }
        });
        
        // The length filter and the counter both use the 140-character limit.
        binding.editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(140)});

        binding.submitText.setText(String.format(Locale.US, "%d/%d", 0, 140));
        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 25 typed characters show "25/140".
                binding.submitText.setText(
                        String.format(Locale.US, 
                                "%d/%d", binding.editText.getText().length(), 140));
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        binding.titleLayout.setOnRightClickListener(this::onSubmitClick);
        updateSubmitState();
        binding.titleLayout.setOnLeftClickListener(this::onCloseClick);
        
    }
    
    private static void closeImageViewer(ImageViewer imageViewer, View view) {
        imageViewer.dismiss();
    }

    private GridImageAdapter.OnAddClickListener addImageListener = new GridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            showPickDialog();
        }
    };

    private void loadImage(ImageView imageView, DynamicImage pictureBean) {
        AppHelper.getImageLoader().displayPreview(this, pictureBean.url, imageView, -1);
    }
    
	final void updateSubmitState() {
		// Text is trimmed, so "   " with no images leaves submit disabled and grey.
		boolean enabled = (!TextUtils.isEmpty(binding.editText.getText().toString().trim())
                || images.size() != 0);
        binding.titleLayout.setRightTextColor(enabled ? getResources().getColor(UserResources.ColorIds.submitEnabled) : Color.parseColor("#B4B4B6"));
        binding.titleLayout.setRightEnabled(enabled);
	}
    
    private void onSubmitClick(View v) {
    	showProgress(getResources().getString(UserResources.Strings.progressLoading));
		// A copy is passed because uploadImages removes items as it goes, which leaves the shown
		// list untouched.
		uploadImages(new ArrayList<>(images), this::publishDynamic);
    }
    
    private void uploadImages(final List<DynamicImage> unUploaded, final Runnable onDone) {
    	// Each success appends its URL and recurses on the rest, and the empty list runs onDone.
    	// For example, two images upload A, then B, then publish with both URLs, and the first
    	// error stops the chain.
    	if (unUploaded.size() > 0) {
    		DynamicImage image = unUploaded.remove(0);
    		uploader.uploadPost(image.url, new FileUploadCallback() {
				@Override
				public void onSuccess(String url) {
					uploadedUrls.add(url);
					uploadImages(unUploaded, onDone);
				}

				@Override
				public void onError(FailEntity error) {
					uploadedUrls.clear();
					dismissProgress();
					ToastUtils.makeToast(getBaseContext(), error.message, Toast.LENGTH_LONG);
				}
			});
    	} else {
    		onDone.run();
    	}
    }
    
    private void publishDynamic() {
		// Sends the raw text, untrimmed, with every collected URL.
		publisher.addPost(binding.editText.getText().toString(), uploadedUrls, new ProtocolCallback() {
			@Override
			public void onFailure(FailEntity error) {
				uploadedUrls.clear();
				dismissProgress();
				ToastUtils.makeToast(getBaseContext(), error.message, Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(ResultEntity resp) {
				dismissProgress();
				postEvent(12297);
				finish();
			}
		});
	}

    private void onCloseClick(View v) {
        confirmExit(this::finish);
    }

    @Override
    public void onBackPressed() {
        confirmExit(this::finish);
    }

    private void confirmExit(AlertDialogBuilder2.OnConfirmListener listener) {
        // With no images and empty text it exits at once; otherwise the user must confirm first.
        if (images.size() == 0 && TextUtils.isEmpty(binding.editText.getText().toString())) {
            listener.onConfirm();
            return;
        }
        AlertDialogBuilder2.create(this)
                .setTitle(getResources().getString(UserResources.Strings.dialogTitle))
                .setConfirmButton(getResources().getString(UserResources.Strings.confirm), listener)
                .setCancelButton(getResources().getString(UserResources.Strings.cancel))
                .show();
    }
	
	@Override
	public final void notifyPictureResult(Uri photoUri, String photoFilePath) {
		super.notifyPictureResult(photoUri, photoFilePath);
		Logger.debug(TAG, "photoFilePath:" + photoFilePath);
        // Each picked photo becomes a new image with id "1" and refreshes the grid and the submit
        // state.
        DynamicImage image = new DynamicImage("1", photoFilePath);
        images.add(image);
        adapter.notifyDataSetChanged();
        updateSubmitState();
	}
}
