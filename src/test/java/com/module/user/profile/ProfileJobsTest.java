package com.module.user.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.MergedDataBinderMapper;

import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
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

        activity.findViewById(com.sollelix.android.R.id.top_title_right).performClick();
        CoreTestSupport.await("saved", activity::isFinishing);
        UserProfileEntity.UserInfo saved = profile(UserSession.getUserId()).user_info;
        assertEquals("Dora", saved.nick_name);
        assertEquals(Arrays.asList("Music", "Travel"), saved.tags);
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
