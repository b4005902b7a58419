package com.module.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.MergedDataBinderMapper;

import com.module.user.R;
import com.sollelix.android.common.view.AudioRecordButton;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.FileUploadProtocol;
import com.sollelix.android.protocols.ImageUploadProtocol;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.callbacks.PrivateImageCallbacks;
import com.sollelix.android.protocols.entity.PrivateImageEntity;
import com.sollelix.android.protocols.entity.UserDynamicList;
import com.sollelix.android.protocols.entity.UserProfileEntity;
import com.sollelix.android.global.user.LoginUserEntity;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        // The app's root binding mapper does not list the user module's mapper yet (the lead's part).
        Field mapper = DataBindingUtil.class.getDeclaredField("sMapper");
        mapper.setAccessible(true);
        ((MergedDataBinderMapper) mapper.get(null)).addMapper(new com.module.user.DataBinderMapperImpl());
    }

    @After
    public void tearDown() {
        UserSession.logout();
        server.stop();
    }

    @Test
    public void anotherUsersProfileShowsPhotosPostsAndVoiceIntroAndCalls() throws Exception {
        CoreTestSupport.login("fb-8101", "Bea");
        int bea = UserSession.getUserId();
        String image = upload(new byte[] {1, 2, 3});
        UserProfileEntity.UserInfo info = profile(bea).user_info;
        info.voice_intro = image;
        final boolean[] done = new boolean[3];
        new UserProtocol().updateBasicInfo(info, new UserProtocol.UserInfoCallback() {
            @Override
            public void onSuccess(LoginUserEntity entity) {
                done[0] = true;
            }

            @Override
            public void onFailure(FailEntity entity) {
                throw new AssertionError(entity);
            }
        });
        new UserProtocol().addPost("hello", Collections.singletonList(image), new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                done[1] = true;
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                throw new AssertionError(failEntity);
            }
        });
        new UserProtocol().updatePrivateImages(Collections.singletonList(new PrivateImageEntity(image, "", 1)),
                new UserProtocol.RawResultCallback() {
                    @Override
                    public void onSuccess(ResultEntity resultEntity) {
                        done[2] = true;
                    }

                    @Override
                    public void onFailure(FailEntity event) {
                        throw new AssertionError(event);
                    }
                });
        CoreTestSupport.await("Bea's profile", () -> done[0] && done[1] && done[2]);
        UserSession.logout();
        CoreTestSupport.login("fb-8102", "Cal");

        YellooProfileActivity activity = Robolectric.buildActivity(YellooProfileActivity.class,
                new Intent().putExtra("user_id", bea)).setup().get();
        CoreTestSupport.await("profile shown", () -> activity.binding.contentList.getAdapter().getItemCount() == 1
                && activity.headBinding.recyclerGifts.getAdapter() != null
                && activity.headBinding.recyclerGifts.getAdapter().getItemCount() == 1);
        assertEquals("Bea", activity.headBinding.textOne.getText().toString());
        assertEquals(View.VISIBLE, activity.headBinding.layoutTags.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.infoBlock.getVisibility());

        // The video call button goes to the call dispatcher; with the chat socket down it reports
        // the network error.
        activity.binding.vipIcon.performClick();
        CoreTestSupport.await("call tried", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(com.sollelix.android.AppResources.StringIds.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedNameTagsAndVoiceIntroAreSavedThroughTheServer() throws Exception {
        CoreTestSupport.login("fb-8201", "Dee");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra("intent_editing_user_entity", UserSession.getCurrentUser())).setup().get();
        CoreTestSupport.await("profile loaded", () -> activity.profile != null);
        activity.binding.signatureText.setText("Dora");

        activity.binding.hintText.performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("tabs", new ArrayList<>(Arrays.asList("Music", "Travel"))));
        assertEquals(2, activity.binding.flexTags.getChildCount());

        activity.binding.genderText.performClick();
        AudioRecordButton button = ShadowDialog.getLatestDialog().findViewById(R.id.record_button);
        touch(button, MotionEvent.ACTION_DOWN);
        Thread.sleep(5300);
        touch(button, MotionEvent.ACTION_UP);
        CoreTestSupport.await("voice recorded", () -> activity.binding.soundLayout.getVisibility() == View.VISIBLE);

        activity.findViewById(com.sollelix.android.R.id.top_title_right).performClick();
        CoreTestSupport.await("saved", activity::isFinishing);
        UserProfileEntity.UserInfo saved = profile(UserSession.getUserId()).user_info;
        assertEquals("Dora", saved.nick_name);
        assertEquals(Arrays.asList("Music", "Travel"), saved.tags);
        assertFalse(saved.voice_intro.isEmpty());
    }

    @Test
    public void aPostWithAnImageIsPublished() throws Exception {
        CoreTestSupport.login("fb-8301", "Eli");
        PublishDynamicActivity activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        pickPicture(activity);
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
        fragment.openGallery();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));

        final List<PrivateImageEntity>[] images = new List[1];
        CoreTestSupport.await("uploaded", () -> {
            if (images[0] == null || images[0].isEmpty()) {
                PrivateImageCallbacks callbacks = new PrivateImageCallbacks();
                callbacks.setSuccessListener(l -> {
                    images[0] = l;
                    return null;
                });
                new UserProtocol().getPrivateImages(me, callbacks);
                return false;
            }
            return true;
        });
        assertEquals(1, images[0].size());
        CoreTestSupport.await("shown", () -> fragment.binding.recyclerPhotos.getAdapter().getItemCount() == 2);
    }

    private void pickPicture(PublishDynamicActivity activity) throws Exception {
        activity.openGallery();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.write(new File(output.getPath()).toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 5, 6});
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("pick", ".jpg");
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return file;
    }

    private static String upload(byte[] bytes) throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), bytes);
        final String[] url = new String[1];
        new ImageUploadProtocol().uploadImage(file.getPath(), new FileUploadProtocol.FileUploadCallback() {
            @Override
            public void onSuccess(String u) {
                url[0] = u;
            }

            @Override
            public void onError(FailEntity failEntity) {
                throw new AssertionError(failEntity);
            }
        });
        CoreTestSupport.await("upload", () -> url[0] != null);
        return url[0];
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

    private static void touch(View button, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        button.onTouchEvent(event);
        event.recycle();
    }
}
