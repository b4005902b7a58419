/*
 * Lets the user edit their profile (nickname, age, intro, tags, avatar photo and a recorded voice
 * intro) and hands the result to a presenter. onCreate first shows the user passed in the intent,
 * wires the click handlers and asks the presenter to refresh. onProfileLoaded stores the loaded
 * profile and redraws through refreshView, which calls refreshTags, refreshVoiceView and
 * showIntro. Voice state is split between a local recording path and the server's voice_intro, and
 * playVoiceIntro prefers the server copy, downloading it to a cache file before playing. Saving
 * copies the on-screen values into profile.user_info and sends them with the local voice and photo
 * paths, and the presenter reports back through onError.
 */
package com.module.user.profile;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BasePickPhotoActivity;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.manager.DownloadManager2;
import com.sollelix.android.common.manager.downloader.DownloadCallback;
import com.sollelix.android.common.manager.downloader.DownloadTask;
import com.sollelix.android.common.permission.EasyPermissions;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.HashUtils;
import com.sollelix.android.common.utils.MemoryUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.InputDialog;
import com.sollelix.android.common.view.ThrottledClickListener;
import com.sollelix.android.common.view.dialog.widget.ActionSheetDialog;
import com.sollelix.android.common.view.dialog.widget.NumberPickDialog;
import com.sollelix.android.global.user.UserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.UserProfileEntity;
import com.quamelio.media.player2.AudioPlayerHelper;
import com.module.user.UserResources;
import com.module.user.databinding.ModuleUserActivityEditProfileBinding;
import com.module.user.profile.dialog.RecordAudioDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Intro：编辑个人信息
 */
public class EditProfileActivity extends BasePickPhotoActivity
        implements EasyPermissions.PermissionCallbacks, ProfileContract.ProfileView {
	
	private static final String TAG = EditProfileActivity.class.getSimpleName();
	
	/**
	 * Assigned only through onResult, which the UserProfilePresenter built in onCreate calls.
	 */
	private ProfileContract.ProfileActionListener presenter;
	
	@Override
	public final void onResult(ProfileContract.ProfileActionListener presenter) {
		this.presenter = presenter;
	}
	
    /**
     * Path of a voice intro recorded on this screen; empty means there is no local recording. It
     * is cleared when the user deletes the voice and sent to the presenter on save.
     */
    private String voicePath;

    /**
     * Local file of the avatar chosen through the photo picker, sent with the save; stays null if
     * no photo was picked.
     */
    private String photoPath;
	
	/**
	 * One listener instance serves every playback; playVoiceIntro overwrites its path before each
	 * play so stop callbacks for other files are ignored.
	 */
	private final AudioStopListener audioListener = new AudioStopListener(this);
	
	/**
	 * One listener instance serves every download; its url is overwritten per request, so only the
	 * latest download updates the view.
	 */
	private final DownloadListener downloadListener = new DownloadListener(this);
    
    /**
     * Stays null until onProfileLoaded receives a non-null profile, so most methods check both
     * profile and profile.user_info before use.
     */
    UserProfileEntity profile;

    ModuleUserActivityEditProfileBinding binding;

    /**
     * Taken from the intent extra; while it is null refreshView does nothing at all.
     */
    private UserEntity user;

    public static void start(Context context, UserEntity userEntity) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        // The extra key must match the one onCreate reads back.
        intent.putExtra("intent_editing_user_entity", userEntity);
        context.startActivity(intent);
    }

    public static void startForResult(BaseActivity activity, UserEntity userEntity, BaseActivity.OnActivityResultListener listener) {
        Intent intent = new Intent(activity, EditProfileActivity.class);
        intent.putExtra("intent_editing_user_entity", userEntity);
        // The listener runs when this screen finishes; a successful save finishes with RESULT_OK
        // through onError(null).
        activity.startActivityWithCallback(intent, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, UserResources.LayoutIds.activityEditProfile);
        contentView = binding.getRoot();
        // The presenter registers itself through onResult, which is why the return value is
        // discarded.
        new UserProfilePresenter(this);
        // Read after the presenter exists but before refreshView, which returns early without it.
        user = getIntent().getParcelableExtra("intent_editing_user_entity");

		// With UserSession.pendingSync set, the nickname, label and content sections and their
		// dividers are hidden for the whole visit.
		if (UserSession.pendingSync) {
			binding.nicknameLayout.setVisibility(View.GONE);
			binding.labelLayout.setVisibility(View.GONE);
			binding.contentLayout.setVisibility(View.GONE);
			binding.genderDivider.setVisibility(View.GONE);
			binding.tagDivider.setVisibility(View.GONE);
			binding.topDivider.setVisibility(View.GONE);
		}
		
        // Handlers go by what they do, not by view names: birthdayText opens the age picker,
        // voiceContainer opens the photo picker for the avatar, signatureText edits the nickname,
        // and soundLayout plays the voice intro.
        binding.birthdayText.setOnClickListener(this::onAgeClick);
        binding.voiceContainer.setOnClickListener(this::onAvatarClick);
        binding.titleLayout.setOnRightClickListener(this::onSaveClick);
        binding.signatureText.setOnClickListener(this::onNickNameClick);
        binding.soundLayout.setOnClickListener(this::onVoiceClick);
        binding.soundWave.setBarColor(UserResources.ColorIds.accent);
        
		// One throttled handler is shared by three views, and each opens the intro editor
		// prefilled with the current intro and capped at 140 characters.
		ThrottledClickListener introClickListener = new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				new InputDialog(EditProfileActivity.this)
						.setTitle(getResources().getString(UserResources.Strings.introTitle))
						.setContent(binding.tipText.getText().toString())
						.setMaxLength(140)
						.setMultiline()
						.setOnConfirmListener(EditProfileActivity.this::onIntroInput)
						.show();
			}
		};
		binding.locationText.setOnClickListener(introClickListener);
		binding.tipText.setOnClickListener(introClickListener);
		binding.avatarLayout.setOnClickListener(introClickListener);
		// genderText carries the voice hint set in refreshVoiceView, and tapping it leads to
		// recording or the voice options sheet.
		binding.genderText.setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				supportedFormats();
			}
		});
		
		// Does nothing until the profile has loaded. The tags are copied into a new list for the
		// tag editor, and only a RESULT_OK reply with data replaces them and redraws the chips.
		ThrottledClickListener directClickListener = new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				if (profile != null && profile.user_info != null) {
					ArrayList<String> tags = profile.user_info.tags != null
							? new ArrayList<>(profile.user_info.tags) : new ArrayList<>();
					startActivityWithCallback(new Intent(EditProfileActivity.this, EditTabActivity.class)
									.putStringArrayListExtra("tabs", tags),
							(requestCode, resultCode, data) -> {
								if (resultCode == RESULT_OK && data != null) {
									profile.user_info.tags = data.getStringArrayListExtra("tabs");
									refreshTags();
								}
							});
				}
			}
		};
		binding.hintText.setOnClickListener(directClickListener);
		binding.labelLayout.setOnClickListener(directClickListener);
		binding.avatarImage.setOnClickListener(directClickListener);
		binding.subtitleText.setOnClickListener(directClickListener);
		// On this first draw profile is still null, so only the intent user's nickname, avatar and
		// age are shown.
		refreshView();
		
		// presenter is set only if UserProfilePresenter called onResult while it was being
		// constructed.
		if (presenter != null) {
			presenter.onRefresh();
		}
    }

    private void onVoiceClick(View v) {
    	playVoiceIntro();
    }

    private void onAvatarClick(View v) {
        showPickDialog();
    }

    private void onSaveClick(View v) {
    	showProgress(getResources().getString(UserResources.Strings.progressLoading));
    	if (profile != null && profile.user_info != null) {
    		
    		showProgress(getString(UserResources.Strings.progressSaving));
			
			// Every edit lives only in the views until here; nothing reaches profile.user_info
			// before save.
			profile.user_info.intro = binding.tipText.getText().toString();
			// In this class birthdayText is written only with String.valueOf of an int or with the
			// picker's value.
			profile.user_info.age = Integer.parseInt(binding.birthdayText.getText().toString());
			profile.user_info.nick_name = binding.signatureText.getText().toString();
			
			// The outcome returns through onError, where a null error means success.
			presenter.onUserAction(voicePath, photoPath, profile.user_info);
		}
    }
	
	/**
	 * Rebuilds the chips from scratch, so clearing first keeps them from piling up across calls.
	 * Callers reach it only after checking that profile is non-null, and the hint shows when the
	 * tag list is null or empty.
	 */
	final void refreshTags() {
		binding.flexTags.removeAllViews();
		if (profile.user_info == null 
				|| profile.user_info.tags == null
				|| profile.user_info.tags.isEmpty()) {
			binding.hintText.setVisibility(View.VISIBLE);
		} else {
			binding.hintText.setVisibility(View.GONE);
			for (String tag : profile.user_info.tags) {
				View view = LayoutInflater.from(this) 
						.inflate(UserResources.LayoutIds.itemProfileTag, null, false);
				TextView textView = view.findViewById(UserResources.ViewIds.tagText);
				textView.setText(tag);
				binding.flexTags.addView(view);
			}
		}
	}
	
	private void playVoiceIntro() {
		if (profile == null || profile.user_info == null) {
			binding.soundLayout.setVisibility(View.GONE);
			return;
		}
		
		String voicePath;
		String voiceUrl;
		// A server intro takes precedence. For example, a voice_intro key becomes a download URL,
		// and the cache file is the voice directory plus the hash of that URL plus ".dd".
		if (!TextUtils.isEmpty(profile.user_info.voice_intro)) {
			voiceUrl = ServerUrls.getDownloadUrl(profile.user_info.voice_intro);
			voicePath = MemoryUtils.getVoiceDir() 
					+ File.separator 
					+ HashUtils.hashString(voiceUrl) 
					+ ".dd";
		} else {
			// Without a server intro the local recording is used as both source and file, and with
			// neither there is nothing to play.
			if (TextUtils.isEmpty(this.voicePath)) {
				return;
			}
			voiceUrl = voicePath = this.voicePath;
		}
		
		// A non-empty file toggles playback; otherwise it is downloaded and DownloadListener calls
		// back here, which then finds the file and plays it.
		if (FileUtils.fileNotEmpty(voicePath)) {
			if (AudioPlayerHelper.isPlaying(voicePath)) {
				stopVoicePlayback();
			} else {
				binding.soundWave.start();
				binding.uploadProgress.setVisibility(View.GONE);
				// Set before play so onAudioStop can match the stop event to this file.
				audioListener.path = voicePath;
				AudioPlayerHelper.play(this, voicePath, audioListener);
			}
		} else {
			binding.uploadProgress.setVisibility(View.VISIBLE);
			downloadListener.url = voiceUrl;
			DownloadManager2.getInstance().download(voiceUrl, voicePath, downloadListener);
		}
	}

	/**
	 * With neither a local recording nor a server intro it goes straight to recording; otherwise
	 * it offers an action sheet whose item 0 records and item 1 deletes.
	 */
	public final void supportedFormats() {
		if (TextUtils.isEmpty(voicePath) 
				&& (profile == null 
					|| profile.user_info == null 
					|| TextUtils.isEmpty(profile.user_info.voice_intro))) {
			requestAudioPermission();
			return;
		}

		final ActionSheetDialog dialog = new ActionSheetDialog(this,
				new String[]{getString(UserResources.Strings.recordVoice), getString(UserResources.Strings.deleteVoice)});
		dialog.setup();
		dialog.setTitle(getString(UserResources.Strings.dialogTitle));
		dialog.setItemColor(getResources().getColor(UserResources.ColorIds.actionItem));
		dialog.setCancelColor(getResources().getColor(UserResources.ColorIds.actionCancel));
		dialog.setTitleColor(getResources().getColor(UserResources.ColorIds.accent));
		dialog.setOnItemClickListener(
			(parent, view, position, id) -> onVoiceOptionSelected(
				dialog, parent, view, position, id));
		dialog.show();
	}
	
	private void onVoiceOptionSelected(ActionSheetDialog dialog, AdapterView parent, View view, int position, long id) {
		// For delete, the local path is cleared and voice_intro set to "", which makes
		// refreshVoiceView hide the player and show the hint.
		dialog.cancel();
		if (position == 0) {
			requestAudioPermission();
		} else if (position == 1) {
			stopVoicePlayback();
			EditProfileActivity.this.voicePath = null;
			if (profile != null && profile.user_info != null) {
				profile.user_info.voice_intro = "";
			}
			refreshVoiceView();
		}
	}
	
    private void requestAudioPermission() {
    	// Any playing intro is stopped before a new recording can start.
    	stopVoicePlayback();
        // When this call returns true the record dialog opens at once; otherwise a toast is shown
        // and a request with code 8881 is made, and its grant comes back through the override
        // a(int, List).
        if (EasyPermissions.a(this, Manifest.permission.RECORD_AUDIO)) {
            showRecordDialog();
        } else {
            ToastUtils.makeToast(this, "Please open audio permission", Toast.LENGTH_SHORT);
            EasyPermissions permissions = new EasyPermissions();
            permissions.a(this, "We need audio permission to record",
                    8881, new String[]{Manifest.permission.RECORD_AUDIO});
        }
    }

    private void showRecordDialog() {
        RecordAudioDialog dialog = new RecordAudioDialog(this, this::onAudioRecorded);
        dialog.show();
    }

    private void onAudioRecorded(DialogInterface dialog, String path, int time) {
		Logger.debug("resetAudio", "audioPath:" + path);
		// The dialog can call back after the screen has gone, so the result is dropped then.
		if (!isActivityCreated()) {
			return ;
		}
		// An empty path keeps any earlier recording, yet the toast and redraw still run.
		if (!TextUtils.isEmpty(path)) {
			this.voicePath = path;
		}
		showShortToast(getString(UserResources.Strings.voiceRecorded));
		refreshVoiceView();
	}
	
	@Override
	public final void onProfileLoaded(UserProfileEntity profile) {
		// A null profile keeps whatever profile was already shown.
		if (profile == null) {
			showShortToast(getString(UserResources.Strings.profileLoadFailed));
			return ;
		}
		this.profile = profile;
		if (this.profile != null 
				&& this.profile.user_info != null
				&& this.profile.user_info.tags != null) {
			// Empty tags are removed in place through the iterator, since removing inside a
			// for-each loop would throw ConcurrentModificationException; for example ["a", "",
			// "b"] becomes ["a", "b"].
			Iterator<String> iterator = this.profile.user_info.tags.iterator();
			while (iterator.hasNext()) {
				if (TextUtils.isEmpty(iterator.next())) {
					iterator.remove();
				}
			}
		}
		
		refreshView();
	}
	
	@Override
	public final void onError(FailEntity error) {
		// A null error doubles as the success signal: the progress closes and the screen finishes
		// with RESULT_OK. Any other error shows its message and keeps the screen open.
		if (error == null) {
			dismissProgress();
			setResult(RESULT_OK);
			finish();
			return ;
		}
		dismissProgress();
		showShortToast(error.message);
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped whenever the screen leaves the foreground.
        stopVoicePlayback();
    }
    
    private void stopVoicePlayback() {
		// Stops the shared player whichever file it is playing, and stops the wave animation.
		AudioPlayerHelper.stop();
	    binding.soundWave.stop();
	}

	private void onNickNameClick(View v) {
        InputDialog dialog = new InputDialog(this);
        // The nickname is capped at 16 characters and only updates the view until save.
        dialog.setTitle(getResources().getString(UserResources.Strings.nicknameTitle)).setContent(binding.signatureText.getText().toString()).setMaxLength(16).setOnConfirmListener(this::onNickNameInput).show();
    }

    private void onNickNameInput(DialogInterface dialog, int which) {
        dialog.dismiss();
        binding.signatureText.setText(((InputDialog) dialog).getContent());
    }
    
    private void onIntroInput(DialogInterface dialog, int which) {
        dialog.dismiss();
        showIntro(((InputDialog) dialog).getContent());
    }
    
    private void refreshView() {
        // Before the profile loads, only nickname, avatar and age come from the intent user;
        // intro, tags and voice wait for the profile. After loading, tags and voice are always
        // redrawn even when user_info is null.
        if (user == null) return;
		if (profile == null) {
			binding.signatureText.setText(user.nick_name);
			loadAvatar(ServerUrls.getDownloadUrl(user.avatar));
			binding.birthdayText.setText(String.valueOf(user.age));
			return ;
		}
		if (profile.user_info != null) {
			binding.birthdayText.setText(String.valueOf(profile.user_info.age));
			binding.signatureText.setText(profile.user_info.nick_name);
			loadAvatar(ServerUrls.getDownloadUrl(profile.user_info.avatar));
			showIntro(profile.user_info.intro);
		}
		refreshTags();
		refreshVoiceView();
	}
	
	private void refreshVoiceView() {
		// For example, with no local recording and voice_intro "", the player is hidden and
		// genderText shows the voice hint.
		if (TextUtils.isEmpty(voicePath) 
				&& (profile == null 
						|| profile.user_info == null 
						|| TextUtils.isEmpty(profile.user_info.voice_intro))) {
            binding.soundLayout.setVisibility(View.GONE);
            binding.genderText.setText(getString(UserResources.Strings.voiceIntroHint));
        } else {
            binding.soundLayout.setVisibility(View.VISIBLE);
			binding.genderText.setText("");
        }
	}

	// Shows the hint when there is no intro, otherwise the intro itself
	private void showIntro(String intro) {
		if (TextUtils.isEmpty(intro)) {
			binding.locationText.setText(getString(UserResources.Strings.introHint));
			binding.tipText.setText("");
			return;
		}
		binding.locationText.setText("");
		binding.tipText.setText(intro);
	}

    private void loadAvatar(String photoUrl) {
        // Receives both server URLs and the local path of a newly picked photo, drawn into
        // voiceIcon with a placeholder.
        AppHelper.getImageLoader().display(this, photoUrl, binding.voiceIcon, UserResources.DrawableIds.avatarPlaceholder);
    }

    private void onAgeClick(View v) {
        int age;
        String ageStr = binding.birthdayText.getText().toString();
        // Non-numeric text falls back to 18 as the picker's starting age.
        try {
            age = Integer.parseInt(ageStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            age = 18;
        }
        NumberPickDialog dialog = new NumberPickDialog(this);
        dialog.setRange(99, 18, age)
                .setTitle(getResources().getString(UserResources.Strings.ageTitle)).setOnValueSelectedListener(this::onAgeSelected).show();
    }

    private void onAgeSelected(NumberPickDialog dialog, int value) {
        binding.birthdayText.setText(String.valueOf(value));
    }

    @Override
    public final void a(int requestCode, List<String> perms) {
        super.a(requestCode, perms);
        // The record dialog opens only when the granted list is exactly RECORD_AUDIO.
        if (perms == null || perms.isEmpty()) {
            return;
        }
        if (perms.size() == 1 && perms.get(0).equals(Manifest.permission.RECORD_AUDIO)) {
            showRecordDialog();
        }
    }
    
    @Override
    public final void notifyPictureResult(Uri photoUri, String photoFilePath) {
		// Keeps the path for the next save and previews it right away as the avatar.
		super.notifyPictureResult(photoUri, photoFilePath);
		this.photoPath = photoFilePath;
		Logger.debug(TAG, "photoFilePath:" + photoFilePath);
		loadAvatar(photoPath);
	}
	
	/**
	 * Holds the activity only through a weak reference. It stops the wave only when the stopped
	 * path matches the last one started, ignoring case, and the activity still exists.
	 */
	private static final class AudioStopListener implements
			AudioPlayerHelper.OnAudioStopListener {
		
		private final WeakReference<EditProfileActivity> activityRef;
		
		private String path;
		
		AudioStopListener(EditProfileActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onAudioStop(String path, boolean cancel) {
			EditProfileActivity activity = activityRef.get();
			if (path.equalsIgnoreCase(this.path) && activity != null) {
				activity.binding.soundWave.stop();
			}
		}
	}
	
	/**
	 * Holds the activity only through a weak reference and reacts only to the latest requested
	 * url. Both outcomes hide the progress; success calls playVoiceIntro again, which now finds
	 * the cached file and plays it.
	 */
	private static final class DownloadListener extends DownloadCallback {
		
		private final WeakReference<EditProfileActivity> activityRef;
		
		private String url;
		
		DownloadListener(EditProfileActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onDownloadSuccess(DownloadTask task) {
			EditProfileActivity activity = activityRef.get();
			if (task.getUrl().equalsIgnoreCase(url) && activity != null) {
				activity.binding.uploadProgress.setVisibility(View.GONE);
				activity.playVoiceIntro();
			}
		}

		@Override
		public void onDownloadFailed(DownloadTask task, Throwable tr) {
			EditProfileActivity activity = activityRef.get();
			if (task.getUrl().equalsIgnoreCase(url) && activity != null) {
				activity.binding.uploadProgress.setVisibility(View.GONE);
				ToastUtils.makeToast(activity, "Download failed, please retry again.", Toast.LENGTH_SHORT);
			}
		}
	}
}
