/*
 * Shows one user's profile, identified by the "user_id" intent extra. onCreate builds the views, a
 * ProfileDataHelper whose results come back through ProfileDataReceiver, and a UserProfileDelegate
 * as presenter2. getPresenter then checks the id, prepares the header and the
 * RefreshLoadMoreWrapper, and refreshes; onNewIntent repeats this for a new user. The receiver
 * calls back into the static setup and show helpers here, which reuse adapters across loads. The
 * header also plays the user's voice intro, caching it on disk and playing it once downloaded, and
 * can step through an optional list of user ids.
 */
package com.module.user.profile;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.arouter.provider.IChatService;
import com.sollelix.android.common.adapter.AbsRecyclerAdapter;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.StatusBarUtils;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.manager.DownloadManager2;
import com.sollelix.android.common.manager.downloader.DownloadCallback;
import com.sollelix.android.common.manager.downloader.DownloadTask;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.common.utils.HashUtils;
import com.sollelix.android.common.utils.ImageGalleryHelper;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.MemoryUtils;
import com.sollelix.android.common.utils.NonoDecimalFormat;
import com.sollelix.android.common.utils.RomUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.TextViewUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.view.BottomHideScrollListener;
import com.sollelix.android.common.view.RefreshLoadMoreWrapper;
import com.sollelix.android.global.FeatureConfigManager;
import com.sollelix.android.global.aivideo.AiVideoCallManager;
import com.sollelix.android.global.call.CallDispatcher;
import com.sollelix.android.global.call.CallFailureHandler;
import com.sollelix.android.global.sync.SyncManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.PrivateImageEntity;
import com.sollelix.android.protocols.entity.UserProfileEntity;
import com.sollelix.android.statistics.StatisticsReporter;
import com.sollelix.android.statistics.TopUpStatisticsReporter;
import com.quamelio.media.player2.AudioPlayerHelper;
import com.module.user.UserResources;
import com.module.user.databinding.ModuleUserProfileActivityBinding;
import com.module.user.databinding.ModuleUserProfileActivityHeadBinding;
import com.module.user.profile.view.AppBarLayoutOverScrollViewBehavior;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class YellooProfileActivity extends BaseActivity {

	/**
	 * Issues callUserById requests from the vip and level icons, each with a CallFailureHandler.
	 */
	private final CallDispatcher	actionHelper	= new CallDispatcher();
	/**
	 * Kept as single instances so their pendingPath fields track the latest voice file. Both hold
	 * the activity only weakly.
	 */
	private final AudioStopListener		audioStopCallback	= new AudioStopListener(this);
	private final VoiceDownloadCallback	downloadCallback	= new VoiceDownloadCallback(this);

	ModuleUserProfileActivityBinding		binding;
	ModuleUserProfileActivityHeadBinding	headBinding;
	UserProfileDelegate						presenter2;
	private ProfileDataHelper dataLoader;
	/**
	 * Shared with ProfileDataReceiver and ProfileStateListener, which read its state and finish
	 * its refresh or load-more. It is created lazily by setupRefresh or setupBottomScroll.
	 */
	RefreshLoadMoreWrapper					listHelper;

	/**
	 * Opens a single profile; without "user_id_list" the next-profile badge stays hidden.
	 */
	public static void start(Context context, int uid) {
		Intent intent = new Intent(context, YellooProfileActivity.class);
		intent.putExtra("user_id", uid);
		context.startActivity(intent);
	}

	/**
	 * Passes the id list on so the opened profile can keep stepping through it with the badge.
	 */
	private static void startWithList(Context context, int uid, ArrayList<Integer> userIdList) {
		Intent intent = new Intent(context, YellooProfileActivity.class);
		intent.putExtra("user_id", uid);
		intent.putIntegerArrayListExtra("user_id_list", userIdList);
		context.startActivity(intent);
	}

	@Override
	public final boolean isStatusBarTintEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Light status bar icons are only set on API 23 and above, and only where RomUtils does
		// not report the status bar as unsupported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!RomUtils.isStatusBarUnsupported(this)) {
				StatusBarUtils.setLightMode(this);
			}
		}
		binding = (ModuleUserProfileActivityBinding)DataBindingUtil.setContentView(this, UserResources.LayoutIds.profileActivity);
		// The head binding is fetched from the already inflated profileHead view, not inflated
		// separately.
		headBinding = (ModuleUserProfileActivityHeadBinding)DataBindingUtil.findBinding(findViewById(UserResources.ViewIds.profileHead));

		// The user id given here is set again in getPresenter, which also runs on each new intent.
		ProfileDataHelper profileDataLoader = new ProfileDataHelper(getProfileUserId());
		profileDataLoader.setCallback(new ProfileDataReceiver(this));
		this.dataLoader = profileDataLoader;
		this.presenter2 = new UserProfileDelegate(this, this.dataLoader);
		this.presenter2.onResult(this.binding);
		binding.appBar.addOnOffsetChangedListener(new ProfileOffsetListener(this));
		// Direct pull-to-refresh is off; the spinner is driven by app bar overscroll through
		// onRefreshScroll instead.
		binding.refreshLayout.setEnabled(false);
		AppBarLayoutOverScrollViewBehavior.setOverScrollListener(binding.appBar, (offset, isRefreshing) -> onRefreshScroll(offset, isRefreshing));
		setLoadingState(binding.coordinator, new ProfileStateListener(this));
		showContent();
		// getPresenter must run after the bindings, dataLoader and presenter2 exist, since it
		// configures them and starts the first load.
		getPresenter();
		SyncManager.getInstance().sync("enter_anchor_profile");
	}

	private void getPresenter() {
		// A missing extra reads as 0, so a profile opened without an id closes at once.
		if (getProfileUserId() == 0) {
			finish();
			return;
		}
		if (!UserSession.pendingSync) {
			AiVideoCallManager.getInstance().createAiTaskFromProfile(getProfileUserId());
		}
		TopUpStatisticsReporter.saveViewProfileUserId(getProfileUserId());
		// The loader is repointed at the current id because onNewIntent can change it after
		// construction.
		dataLoader.setUserId(getProfileUserId());
		setupContent(dataLoader);
		// Starts loading through the wrapper whose refresh listener setupRefresh bound to
		// dataLoader.reload.
		listHelper.refresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getProfileUserId reads from getIntent, so the new intent must replace the old one before
		// reloading.
		setIntent(intent);
		getPresenter();
	}

	private void setupContent(ProfileDataHelper viewModel) {
		// Resets the scroll-dependent state and the overscroll behaviour so an activity reopened
		// for another user starts from the top.
		presenter2.onScrolled(0);
		AppBarLayoutOverScrollViewBehavior.reset(binding.appBar);
		binding.coverImage.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				onBackClick(view);
			}
		});
		// The "user_post" image fills shareIcon until showUserInfo loads the avatar into the same
		// view.
		AppHelper.getImageLoader().loadResized((Context) this, ServerUrls.getDownloadUrl(getIntent().getStringExtra("user_post")), binding.shareIcon, 800, 800, UserResources.DrawableIds.imagePlaceholder);
		getDialogHelper();
		setupRefresh(viewModel);
		setupBottomScroll(viewModel);
	}

	private void onBackClick(View view) {
		finish();
	}

	/**
	 * While isRefreshing is false the spinner follows the overscroll by rate. Once it is true, the
	 * spinner is finished by rate unless the layout is already refreshing.
	 */
	private void onRefreshScroll(float offset, boolean isRefreshing) {
		if (!isRefreshing) {
			binding.refreshLayout.moveSpinnerByRate(offset);
		} else if (!binding.refreshLayout.isRefreshing()) {
			binding.refreshLayout.finishSpinnerByRate(offset);
		}
	}

	private void getDialogHelper() {
		// On the own profile nameText is shown, infoBlock is hidden, and textTwo and textThree are
		// hidden; other profiles get the opposite. textTwo collapses with GONE, while textThree
		// keeps its space with INVISIBLE.
		boolean isSelf = isSelf();
		headBinding.waveVoice.setBarColor(UserResources.ColorIds.voiceWave);
		headBinding.textTwo.setVisibility((isSelf || UserSession.pendingSync) ? View.GONE : View.VISIBLE);
		headBinding.textThree.setVisibility((isSelf || UserSession.pendingSync) ? View.INVISIBLE : View.VISIBLE);
		binding.nameText.setVisibility(isSelf ? View.VISIBLE : View.GONE);
		binding.nameText.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				openPublishDynamic(view);
			}
		});
		binding.infoBlock.setVisibility(isSelf ? View.GONE : View.VISIBLE);
		binding.avatarImage.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				openChat(view);
			}
		});
		binding.vipIcon.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				sendActionSix(view);
			}
		});
		binding.levelIcon.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				sendActionFive(view);
			}
		});
		// The badge only appears when a user id list was passed through startWithList.
		binding.badgeIcon.setVisibility(ListUtils.isNotEmpty(getUserIdList()) ? View.VISIBLE : View.GONE);
		binding.badgeIcon.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				showNextProfile(view);
			}
		});
	}

	private void openPublishDynamic(View view) {
		startActivity(new Intent(this, PublishDynamicActivity.class));
	}

	/**
	 * Calls updateUnreadCount with the profile id on the chat service looked up through ARouter at
	 * "/msg/provider".
	 */
	private void openChat(View view) {
		((IChatService)ARouter.getInstance().build("/msg/provider").navigation()).updateUnreadCount(getProfileUserId());
	}

	private void sendActionSix(View view) {
		actionHelper.callUserById(6, getProfileUserId(), new CallFailureHandler(this));
	}

	private void sendActionFive(View view) {
		actionHelper.callUserById(5, getProfileUserId(), new CallFailureHandler(this));
	}

	/**
	 * Moves to the id after the current one and wraps around. With list [7, 9, 12] and current 12,
	 * indexOf gives 2 and index 3 equals the size, so 7 opens next. An id absent from the list
	 * gives index 0, the first entry.
	 */
	private void showNextProfile(View view) {
		int index = getUserIdList().indexOf(getProfileUserId()) + 1;
		if (index < getUserIdList().size()) {
			startWithList(this, getUserIdList().get(index), getUserIdList());
			return;
		}
		startWithList(this, getUserIdList().get(0), getUserIdList());
	}

	@Override
	protected final void handleEvent(EventWrapper wrapper) {
		super.handleEvent(wrapper);
		// Event code 12297 triggers a full reload.
		if (12297 == wrapper.getEventCode()) {
			listHelper.refresh();
		}
	}

	private void setupRefresh(ProfileDataHelper viewModel) {
		if (listHelper == null) {
			listHelper = new RefreshLoadMoreWrapper();
		}
		// init runs on every setup so the wrapper is rebound to the current refreshLayout.
		// setupBottomScroll relies on the same lazily created instance.
		listHelper.init(context, binding.refreshLayout);
		listHelper.setOnRefreshListener(viewModel::reload);
	}

	private void showPrivatePhoto(List<PrivateImageEntity> list, RecyclerView.ViewHolder holder, View view, int position) {
		StatisticsReporter.reportClick(AppHelper.getContext(), "profile", "prvt-pic");
		List<PrivateImageEntity> albumPrivateImages = list;
		if (ListUtils.isEmpty(list)) {
			albumPrivateImages = new ArrayList<PrivateImageEntity>();
		}
		// Each gallery entry is flagged locked by the same rule as the lock icon in
		// PrivateImageAdapter: read type 1, no valid VIP and no pending sync. A null or empty list
		// yields a zero-length array.
		ImageGalleryHelper.GalleryImage[] itemList = new ImageGalleryHelper.GalleryImage[albumPrivateImages.size()];
		for (int index = 0; index < albumPrivateImages.size(); index++) {
			PrivateImageEntity entity = albumPrivateImages.get(index);
			itemList[index] = new ImageGalleryHelper.GalleryImage(ServerUrls.getDownloadUrl(entity.getImage_url()), entity.getRead_type() == 1 && !UserSession.getCurrentUser().isVipValid() && !UserSession.pendingSync);
		}
		// stopRefreshing is passed as the gallery callback and reloads the profile.
		ImageGalleryHelper.showGallery(this, (ImageView)view.findViewById(UserResources.ViewIds.itemImage), 15, position, () -> stopRefreshing(), itemList);
	}

	private void openPrivatePhotoList(View view) {
		PrivatePhotoAty.Companion companion = PrivatePhotoAty.Companion;
		startActivity(companion.createIntent(this, getProfileUserId()));
	}

	private void stopRefreshing() {
		listHelper.refresh();
	}

	private void openAvatar(UserProfileEntity userProfile, View view) {
		ImageGalleryHelper.showUrls(this, (ImageView)view, ServerUrls.getDownloadUrl(userProfile.user_info.avatar));
	}

	private void openEditProfile(final UserProfileEntity userProfile, View view) {
		EditProfileActivity.startForResult(this, userProfile.user_info, new BaseActivity.OnActivityResultListener() {
			@Override
			public final void onActivityResult(int requestCode, int resultCode, Intent data) {
				// -1 is Activity.RESULT_OK, so only a successful edit reloads the profile.
				if (resultCode == -1) {
					listHelper.refresh();
				}
			}
		});
	}

	private void playVoiceIntro(UserProfileEntity userProfile, View view) {
		playVoiceFile(ServerUrls.getDownloadUrl(userProfile.user_info.voice_intro));
	}

	private void playVoiceFile(String voiceUrl) {
		// Voice intros are cached locally under a hash of their URL.
		String localPath = MemoryUtils.getCacheDirPath() + File.separator + HashUtils.hash(voiceUrl) + ".dd";
		if (FileUtils.fileNotEmpty(localPath)) {
			// A cached file that is already playing is stopped instead, so a second tap turns
			// playback off.
			if (AudioPlayerHelper.isPlaying(localPath)) {
				cancelToast();
				return;
			}
			headBinding.waveVoice.start();
			headBinding.progressVoice.setVisibility(View.GONE);
			// pendingPath lets AudioStopListener stop the wave only for this file, not for another
			// clip that ends later.
			audioStopCallback.pendingPath = localPath;
			AudioPlayerHelper.play(this, localPath, audioStopCallback);
			return;
		}
		headBinding.progressVoice.setVisibility(View.VISIBLE);
		// The download callback matches on the URL. On success it calls playVoiceFile again, which
		// now finds the cached file and plays it.
		downloadCallback.pendingPath = voiceUrl;
		DownloadManager2.getInstance().download(voiceUrl, localPath, downloadCallback);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops voice playback and the wave animation whenever the screen leaves the foreground.
		cancelToast();
	}

	final void cancelToast() {
		AudioPlayerHelper.stop();
		headBinding.waveVoice.stop();
	}

	private void setupBottomScroll(ProfileDataHelper viewModel) {
		if (listHelper == null) {
			listHelper = new RefreshLoadMoreWrapper();
		}
		// The bar that slides away on scroll is whichever of nameText or infoBlock getDialogHelper
		// made visible for this profile.
		final View anchorView = isSelf() ? binding.nameText : binding.infoBlock;
		this.listHelper.setScrollListener(binding.contentList, new BottomHideScrollListener() {
			@Override
			protected final void onHide() {
				// Pushes the bar down by its height plus getBottomMargin; onShow returns it to
				// translation 0.
				animateBottomView(anchorView, anchorView.getHeight() + getBottomMargin(anchorView), false);
			}

			@Override
			protected final void onShow() {
				animateBottomView(anchorView, anchorView.getHeight() + getBottomMargin(anchorView), true);
			}
		});
		listHelper.setOnLoadMoreListener(viewModel::loadMore);
		// Load-more starts enabled; ProfileDataReceiver disables it once the loader reports the
		// end.
		listHelper.setLoadMoreEnabled(true);
	}

	/** Slides the bar down by distance to hide it, or back to its place to show it. */
	private void animateBottomView(View view, int distance, boolean show) {
		view.animate().translationY(show ? 0 : distance).start();
	}

	final boolean isSelf() {
		return getProfileUserId() == UserSession.getUserId();
	}

	/**
	 * Returns 0 when the extra is absent, which getPresenter treats as invalid.
	 */
	final int getProfileUserId() {
		return getIntent().getIntExtra("user_id", 0);
	}

	private ArrayList<Integer> getUserIdList() {
		return getIntent().getIntegerArrayListExtra("user_id_list");
	}

	/**
	 * Creates the private image adapter and its horizontal layout on recyclerGifts only once, then
	 * reuses it. The item click listener is replaced on every call so it opens the gallery over
	 * the list from the latest load.
	 */
	static AbsRecyclerAdapter setupPrivateImageAdapter(YellooProfileActivity activity, List<PrivateImageEntity> list) {
		RecyclerView.Adapter adapter = activity.headBinding.recyclerGifts.getAdapter();
		if (adapter == null) {
			adapter = new PrivateImageAdapter(activity, activity);
			activity.headBinding.recyclerGifts.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
			activity.headBinding.recyclerGifts.setAdapter(adapter);
		}
		AbsRecyclerAdapter privateImageAdapter = (AbsRecyclerAdapter)adapter;
		privateImageAdapter.setOnItemClickListener((holder, view, position) -> activity.showPrivatePhoto(list, holder, view, position));
		return privateImageAdapter;
	}

	static void showPrivateImages(YellooProfileActivity activity, AbsRecyclerAdapter adapter, List<PrivateImageEntity> list) {
		// With the private picture feature off, the section is hidden and the adapter is left
		// unfilled.
		if (!FeatureConfigManager.getInstance().isProfilePrivatePicEnabled()) {
			activity.headBinding.layoutGift.setVisibility(View.GONE);
			return;
		}
		List<PrivateImageEntity> giftList = list;
		if (giftList == null) {
			giftList = new ArrayList<PrivateImageEntity>();
		}
		activity.headBinding.layoutIntro.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				activity.openPrivatePhotoList(view);
			}
		});
		activity.headBinding.layoutGift.setVisibility(ListUtils.isEmpty(giftList) ? View.GONE : View.VISIBLE);
		// textHeight shows the image count, for example "3" for three images; a null list counts
		// as 0.
		activity.headBinding.textHeight.setText(giftList.size() + "");
		adapter.replaceItems(giftList);
		// The app bar behaviour is asked to update after each header content change, here and in
		// showGifts and showUserInfo.
		AppBarLayoutOverScrollViewBehavior.requestUpdate(activity.binding.appBar);
	}

	/**
	 * Like the private image adapter, the gift adapter and its horizontal layout on recyclerPhotos
	 * are created once and reused.
	 */
	static AbsRecyclerAdapter setupGiftAdapter(YellooProfileActivity activity) {
		RecyclerView.Adapter adapter = activity.headBinding.recyclerPhotos.getAdapter();
		if (adapter == null) {
			adapter = new GiftAdapter(activity, activity);
			activity.headBinding.recyclerPhotos.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
			activity.headBinding.recyclerPhotos.setAdapter(adapter);
		}
		return (AbsRecyclerAdapter)adapter;
	}

	static void showGifts(YellooProfileActivity activity, AbsRecyclerAdapter adapter, List list) {
		// An empty gift list hides both the row and textNickname.
		activity.headBinding.recyclerPhotos.setVisibility(ListUtils.isEmpty(list) ? View.GONE : View.VISIBLE);
		activity.headBinding.textNickname.setVisibility(ListUtils.isEmpty(list) ? View.GONE : View.VISIBLE);
		adapter.replaceItems(list);
		AppBarLayoutOverScrollViewBehavior.requestUpdate(activity.binding.appBar);
	}

	static void showUserInfo(YellooProfileActivity activity, UserProfileEntity userProfile, boolean hasPrivateImages, boolean hasGifts) {
		if (userProfile != null) {
			AppHelper.getImageLoader().loadResized((Context) activity, ServerUrls.getDownloadUrl(userProfile.user_info.avatar), activity.binding.shareIcon, 800, 800, UserResources.DrawableIds.imagePlaceholder);
			activity.binding.shareIcon.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					activity.openAvatar(userProfile, view);
				}
			});
			activity.headBinding.textOne.setText(userProfile.user_info.nick_name);
			activity.headBinding.textFour.setBackgroundResource(userProfile.user_info.isWoman() ? UserResources.DrawableIds.genderBackgroundFemale : UserResources.DrawableIds.genderBackgroundMale);
			TextViewUtils.setLeftDrawable(activity.headBinding.textFour, userProfile.user_info.isWoman() ? UserResources.DrawableIds.genderIconFemale : UserResources.DrawableIds.genderIconMale, 9, 9);
			activity.headBinding.textFour.setText(String.valueOf(userProfile.user_info.age));
			if (StringUtils.isNotEmpty(userProfile.user_info.distance)) {
				activity.headBinding.textTwo.setText(userProfile.user_info.distance);
			}
			activity.headBinding.dividerTop.setVisibility((activity.isSelf() || UserSession.pendingSync) ? View.INVISIBLE : View.VISIBLE);
			activity.headBinding.textThree.setText(userProfile.user_info.isOnline() ? UserResources.Strings.online : UserResources.Strings.offline);
			activity.binding.settingsIcon.setVisibility(activity.isSelf() ? View.VISIBLE : View.GONE);
			activity.binding.settingsIcon.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					activity.openEditProfile(userProfile, view);
				}
			});
			activity.headBinding.textVoiceDuration.setText(userProfile.user_info.intro);
			// The rating scales reply_rate by the star count, so 0.8 on five stars shows four.
			// textJob formats the same rate with the "#%" pattern.
			activity.headBinding.ratingScore.setRating(userProfile.user_info.reply_rate * activity.headBinding.ratingScore.getNumStars());
			activity.headBinding.textJob.setText(NonoDecimalFormat.getInstance("#%").format(userProfile.user_info.reply_rate));
			RecyclerView.Adapter adapter = activity.headBinding.recyclerSkills.getAdapter();
			if (adapter == null) {
				adapter = new TagAdapter(activity, activity);
				activity.headBinding.recyclerSkills.setLayoutManager(new TagLayoutManager(activity, activity));
				activity.headBinding.recyclerSkills.setAdapter(adapter);
			}
			((AbsRecyclerAdapter)adapter).replaceItems(userProfile.user_info.tags);
			// dividerBottom separates the header from any intro, tags, private images or gifts,
			// and is hidden only when all of them are absent.
			boolean hasIntroOrInterest = StringUtils.isNotEmpty(userProfile.user_info.intro) || ListUtils.isNotEmpty(userProfile.user_info.tags);
			activity.headBinding.layoutLabels.setVisibility(hasIntroOrInterest ? View.VISIBLE : View.GONE);
			activity.headBinding.dividerBottom.setVisibility( (hasIntroOrInterest || hasPrivateImages || hasGifts) ? View.VISIBLE : View.GONE);
			activity.headBinding.viewSpacer.setVisibility(hasIntroOrInterest ? View.VISIBLE : View.GONE);
			if (UserSession.currentUser != null) {
				// layoutRating shows when pendingSync matches whether this is the current user's
				// own profile: pending and own, or not pending and someone else's. It is left as
				// it was when no current user is set.
				activity.headBinding.layoutRating.setVisibility((UserSession.pendingSync && activity.getProfileUserId() == UserSession.currentUser.user_id) || (!UserSession.pendingSync && activity.getProfileUserId() != UserSession.currentUser.user_id) ? View.VISIBLE : View.GONE);
			}
			// Each profile update clears any voice spinner and stops playback, so a reload does
			// not leave stale voice state.
			activity.headBinding.progressVoice.setVisibility(View.GONE);
			activity.cancelToast();
			if (StringUtils.isEmpty(userProfile.user_info.voice_intro)) {
				activity.headBinding.layoutTags.setVisibility(View.GONE);
			} else {
				activity.headBinding.layoutTags.setVisibility(View.VISIBLE);
				activity.headBinding.waveVoice.stop();
				activity.headBinding.layoutTags.setOnClickListener(new View.OnClickListener() {
					public final void onClick(View view) {
						activity.playVoiceIntro(userProfile, view);
					}
				});
			}
			// The host-show entry appears only when video_info reports has_video 1.
			if (userProfile.video_info == null || userProfile.video_info.getHas_video() != 1) {
				activity.headBinding.textAge.setVisibility(View.GONE);
			} else {
				activity.headBinding.textAge.setVisibility(View.VISIBLE);
				activity.headBinding.textAge.setOnClickListener(new HostShowClickListener(activity, userProfile));
			}
			AppBarLayoutOverScrollViewBehavior.requestUpdate(activity.binding.appBar);
		}
	}

	/**
	 * Holds the activity weakly, so this callback does not keep a finished activity reachable; a
	 * cleared reference skips the update.
	 */
	private static final class AudioStopListener implements AudioPlayerHelper.OnAudioStopListener {
		private String pendingPath;
		private final WeakReference<YellooProfileActivity> activityRef;

		private AudioStopListener(YellooProfileActivity profileActivity) {
			this.activityRef = new WeakReference<YellooProfileActivity>(profileActivity);
		}

		@Override
		public final void onAudioStop(String audioPath, boolean error) {
			YellooProfileActivity activity = activityRef.get();
			// The stopped path is matched case-insensitively against the one last started; stops
			// of other files are ignored.
			if (audioPath.equalsIgnoreCase(pendingPath) && activity != null) {
				activity.headBinding.waveVoice.stop();
			}
		}
	}

	/**
	 * Uses the same weak reference scheme, but pendingPath here holds the URL, since downloads are
	 * matched by their task URL.
	 */
	private static final class VoiceDownloadCallback extends DownloadCallback {
		private String pendingPath;
		private final WeakReference<YellooProfileActivity> activityRef;

		private VoiceDownloadCallback(YellooProfileActivity profileActivity) {
			this.activityRef = new WeakReference<YellooProfileActivity>(profileActivity);
		}

		@Override
		public final void onSuccess(DownloadTask downloadTask) {
			YellooProfileActivity activity = activityRef.get();
			// Only the latest requested URL resumes playback; an older download that finishes
			// later is ignored.
			if (downloadTask.getUrl().equalsIgnoreCase(pendingPath) && activity != null) {
				activity.headBinding.progressVoice.setVisibility(View.GONE);
				activity.playVoiceFile(pendingPath);
			}
		}

		@Override
		public final void onFailure(DownloadTask downloadTask, Throwable error) {
			YellooProfileActivity activity = activityRef.get();
			if (downloadTask.getUrl().equalsIgnoreCase(pendingPath) && activity != null) {
				activity.headBinding.progressVoice.setVisibility(View.GONE);
				ToastUtils.makeToast(activity, "Download failed, please retry again.", Toast.LENGTH_SHORT);
			}
		}
	}
}
