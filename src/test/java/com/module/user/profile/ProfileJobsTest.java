package com.module.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.message.chat.activity.YellooChatActivity;
import com.module.message.video_chat.activity.YellooVideoChatActivity;
import com.module.user.profile.view.SoundWaveView;
import com.module.user.topup.TopupActivity;
import com.module.user.topup.TopupScreenTest;
import com.module.user.topup.googlepay.util.IabHelper;
import com.sollelix.android.AppResources;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.chat.socket.PrivateChatSocketManager;
import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryManager;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2;
import com.sollelix.android.global.chat.PrivateChatManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.SignedInChat;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.callbacks.PrivateImageCallbacks;
import com.sollelix.android.protocols.entity.PrivateImageEntity;
import com.sollelix.android.protocols.entity.UserDynamicList;
import com.sollelix.android.protocols.entity.UserProfileEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.BackendServer;

/** The profile jobs of the user module, each from its screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        UserSession.logout();
        // A gallery app on the device, for the photo pickers.
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
    }

    @After
    public void tearDown() {
        UserSession.logout();
        server.stop();
    }

    @Test
    public void editedNameAndTagsAreSavedThroughTheServer() throws Exception {
        CoreTestSupport.login("fb-8201", "Dee");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra("intent_editing_user_entity", UserSession.getCurrentUser())).setup().get();
        CoreTestSupport.await("profile loaded", () -> activity.profile != null);
        activity.binding.signatureText.setText("Dora");

        activity.binding.hintText.performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("tabs", new ArrayList<>(Arrays.asList("Music", "Travel"))));
        assertEquals(2, activity.binding.flexTags.getChildCount());

        // a voice intro held for six seconds (the recorder's file stands for the microphone's)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        activity.binding.genderText.performClick();
        View record = ShadowDialog.getLatestDialog().findViewById(com.module.user.R.id.record_button);
        touch(record, MotionEvent.ACTION_DOWN);
        Thread.sleep(6000);
        Field voice = record.getClass().getDeclaredField("filePath");
        voice.setAccessible(true);
        Files.write(new File((String) voice.get(record)).toPath(), new byte[] {1, 2, 3});
        touch(record, MotionEvent.ACTION_UP);

        activity.findViewById(com.sollelix.android.R.id.top_title_right).performClick();
        CoreTestSupport.await("saved", activity::isFinishing);
        UserProfileEntity.UserInfo saved = profile(UserSession.getUserId()).user_info;
        assertEquals("Dora", saved.nick_name);
        assertEquals(Arrays.asList("Music", "Travel"), saved.tags);
        assertTrue(saved.voice_intro, saved.voice_intro.endsWith(".mp3"));
    }

    @Test
    public void aPhotoTakenWhileTheEditScreenWasMadeAnewGoesToTheCrop() throws Exception {
        CoreTestSupport.login("fb-8202", "Eve");
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // FileProvider keeps the folders of the first test that used it; this test has its own
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        org.robolectric.android.controller.ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra("intent_editing_user_entity", UserSession.getCurrentUser())).setup();
        controller.get().openCamera();
        Uri photo = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);

        // the screen is made anew while the camera is up; the camera's answer brings no data
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(21, Activity.RESULT_OK, null);
        Intent crop = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(photo, crop.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void anotherUsersProfileShowsPhotosPostsAndVoiceAndStartsChatAndCalls() throws Exception {
        CoreTestSupport.login("fb-8501", "Gia");
        int gia = UserSession.getUserId();
        UserProfileEntity.UserInfo info = profile(gia).user_info;
        info.voice_intro = "voice/gia.mp3";
        final int[] saved = new int[1];
        UserProtocol protocol = new UserProtocol();
        protocol.updateBasicInfo(info, new UserProtocol.UserInfoCallback() {
            @Override
            public void onSuccess(com.sollelix.android.global.user.LoginUserEntity user) {
                saved[0]++;
            }

            @Override
            public void onFailure(FailEntity failEntity) {
            }
        });
        protocol.addPost("hello", Collections.emptyList(), new com.sollelix.android.protocols.base.ProtocolCallback() {
            @Override
            public void onSuccess(com.sollelix.android.protocols.base.ResultEntity resultEntity) {
                saved[0]++;
            }

            @Override
            public void onFailure(FailEntity failEntity) {
            }
        });
        protocol.updatePrivateImages(Collections.singletonList(new PrivateImageEntity("pic/gia.jpg", "", 0)), new UserProtocol.RawResultCallback() {
            @Override
            public void onSuccess(com.sollelix.android.protocols.base.ResultEntity resultEntity) {
                saved[0]++;
            }

            @Override
            public void onFailure(FailEntity event) {
            }
        });
        CoreTestSupport.await("Gia's profile saved", () -> saved[0] == 3);
        PeerClient peer = new PeerClient(server.baseUrl(), server.socketUrl(), "fb-8501", "Gia"); // online, to chat
        PeerClient bea = new PeerClient(server.baseUrl(), server.socketUrl(), "host_bea", "Bea"); // online, to be called
        SignedInChat.resetApp();
        int emptyLayout = LoadingAndRetryManager.emptyLayoutId;
        LoadingAndRetryManager.emptyLayoutId = com.sollelix.android.AppResources.Layout.emptyLayout; // as AppHelper.init sets it
        try {
            CoreTestSupport.login("fb-8502", "Hal");
            PrivateChatManager.instance.register();
            peer.sendFromApp("hi");
            YellooProfileActivity activity = Robolectric.buildActivity(YellooProfileActivity.class,
                    new Intent().putExtra("user_id", gia)).setup().get();
            CoreTestSupport.await("profile shown", () -> "Gia".equals(activity.headBinding.textOne.getText().toString()));
            assertEquals(1, activity.headBinding.recyclerGifts.getAdapter().getItemCount());
            assertEquals(1, activity.binding.contentList.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, activity.headBinding.layoutTags.getVisibility());

            activity.binding.avatarImage.performClick();
            Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(YellooChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(gia, chat.getIntExtra("conversationIdentify", 0));
            // a video call to Bea, a host whose calls need VIP (data file), brings up the VIP offer; its top-up makes Hal VIP
            YellooProfileActivity beaPage = Robolectric.buildActivity(YellooProfileActivity.class,
                    new Intent().putExtra("user_id", bea.userId)).setup().get();
            beaPage.binding.vipIcon.performClick();
            CoreTestSupport.await("VIP offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialogBuilder2);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(beaPage.getString(AppResources.StringIds.vip_required),
                    ((TextView) offer.findViewById(AppResources.Id.secondaryText)).getText().toString());
            IabHelper.setPaid("vip_30", "GPA.profile-1"); // the test's own call: the store takes this payment
            offer.findViewById(AppResources.Id.confirmButton).performClick();
            TopupActivity topup = Robolectric.buildActivity(TopupActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            RecyclerView vips = TopupScreenTest.list(topup);
            CoreTestSupport.await("VIP products", () -> TopupScreenTest.count(vips) == 1);
            TopupScreenTest.click(vips);
            CoreTestSupport.await("VIP bought", () -> UserSession.getCurrentUser().hasBuyVip());
            // the VIP caller's call goes through
            beaPage.binding.vipIcon.performClick();
            CoreTestSupport.await("call", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals(YellooVideoChatActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            LoadingAndRetryManager.emptyLayoutId = emptyLayout;
            PrivateChatSocketManager.instance.release();
            PrivateChatManager.instance.unregister();
            peer.close();
            bea.close();
        }
    }

    @Test
    public void aPostWithAnImageIsPublished() throws Exception {
        CoreTestSupport.login("fb-8301", "Eli");
        PublishDynamicActivity activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        File picked = picture();
        activity.notifyPictureResult(Uri.fromFile(picked), picked.getPath());
        activity.binding.editText.setText("sunny day");
        activity.findViewById(com.sollelix.android.R.id.top_title_right).performClick();
        CoreTestSupport.await("published", activity::isFinishing);

        final UserDynamicList[] list = new UserDynamicList[1];
        new UserProtocol().getUserDynamicList(UserSession.getUserId(), 1, new UserProtocol.DynamicListCallback() {
            @Override
            public void onSuccess(UserDynamicList l) {
                list[0] = l;
            }

            @Override
            public void onEmpty() {
                throw new AssertionError("no posts");
            }
        });
        CoreTestSupport.await("posts", () -> list[0] != null);
        assertEquals(1, list[0].count);
        assertEquals("sunny day", list[0].posts.get(0).content);
        assertEquals(1, list[0].posts.get(0).image_url.size());
    }

    @Test
    public void anUploadedPrivatePhotoIsShown() throws Exception {
        CoreTestSupport.login("fb-8401", "Fin");
        int me = UserSession.getUserId();
        PrivatePhotoAty activity = Robolectric.buildActivity(PrivatePhotoAty.class,
                PrivatePhotoAty.Companion.createIntent(RuntimeEnvironment.getApplication(), me)).setup().get();
        PrivatePhotoFragment fragment = (PrivatePhotoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        File picked = picture();
        fragment.onPictureSelected(Uri.fromFile(picked), picked.getPath());

        awaitPrivateImages(me, 1);
        RecyclerView grid = fragment.binding.recyclerPhotos;
        CoreTestSupport.await("shown", () -> grid.getAdapter().getItemCount() == 2);

        // a long press deletes the photo: the grid lays out again with the add cell alone, the server keeps none
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ViewGroup sheetRoot = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ListView sheet = (ListView) sheetRoot.getChildAt(1);
        sheet.performItemClick(sheet.getAdapter().getView(0, null, sheet), 0, 0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals(1, grid.getAdapter().getItemCount());
        awaitPrivateImages(me, 0);
    }

    @Test
    public void aVoiceWaveStartedBeforeLayoutCanBeLaidOutWithoutWidth() {
        // the wave plays before its first layout, which then gives it no width
        SoundWaveView wave = new SoundWaveView(RuntimeEnvironment.getApplication(), null);
        wave.start();
        wave.layout(0, 0, 0, 40);
        wave.stop();
    }

    /** Asks the server for the user's private photos until it lists the given number. */
    private static void awaitPrivateImages(int userId, int count) throws InterruptedException {
        final List<PrivateImageEntity>[] images = new List[1];
        CoreTestSupport.await(count + " private photos", () -> {
            if (images[0] == null || images[0].size() != count) {
                PrivateImageCallbacks callbacks = new PrivateImageCallbacks();
                callbacks.setSuccessListener(l -> {
                    images[0] = l == null ? Collections.emptyList() : l;
                    return null;
                });
                new UserProtocol().getPrivateImages(userId, callbacks);
                return false;
            }
            return true;
        });
    }

    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, 10, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("pick", ".jpg");
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return file;
    }

    private static UserProfileEntity profile(int userId) throws Exception {
        final UserProfileEntity[] profile = new UserProfileEntity[1];
        new UserProtocol().getUserProfile(userId, new UserProtocol.ProfileCallback() {
            @Override
            public void onSuccess(UserProfileEntity entity) {
                profile[0] = entity;
            }

            @Override
            public void onEmpty() {
                throw new AssertionError("no profile");
            }
        });
        CoreTestSupport.await("profile", () -> profile[0] != null);
        return profile[0];
    }
}
