package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sollelix.android.global.user.LoginUserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.ImageUploadProtocol;
import com.sollelix.android.protocols.FileUploadProtocol;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.UserDynamicList;
import com.sollelix.android.protocols.entity.UserProfileEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Profile edits, uploads and posts, through the app's UserProtocol and upload protocol. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEndpointsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        // a session left by an earlier test would make the login wait return at once
        UserSession.logout();
        CoreTestSupport.login("fb-5001", "Dan");
    }

    @After
    public void tearDown() {
        UserSession.logout();
        server.stop();
    }

    private String upload(byte[] bytes) throws Exception {
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), bytes);
        final String[] url = new String[1];
        new ImageUploadProtocol().uploadImage(file.getPath(), new FileUploadProtocol.FileUploadCallback() {
            @Override
            public void onSuccess(String u) {
                url[0] = u;
            }

            @Override
            public void onError(FailEntity failEntity) {
                throw new AssertionError("upload failed: " + failEntity);
            }
        });
        CoreTestSupport.await("upload", () -> url[0] != null);
        return url[0];
    }

    @Test
    public void anUploadedAvatarAndEditedProfileAreServedBack() throws Exception {
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};
        String avatar = upload(picture);
        int userId = UserSession.getUserId();

        UserProfileEntity.UserInfo edit = new UserProfileEntity.UserInfo();
        edit.user_id = userId;
        edit.avatar = avatar;
        edit.nick_name = "Danny";
        edit.age = 31;
        edit.tags = new ArrayList<>(Collections.singletonList("Music"));
        final LoginUserEntity[] saved = new LoginUserEntity[1];
        new UserProtocol().updateBasicInfo(edit, new UserProtocol.UserInfoCallback() {
            @Override
            public void onSuccess(LoginUserEntity entity) {
                saved[0] = entity;
            }

            @Override
            public void onFailure(FailEntity entity) {
                throw new AssertionError("update failed: " + entity);
            }
        });
        CoreTestSupport.await("profile update", () -> saved[0] != null);
        assertEquals("Danny", UserSession.getCurrentUser().nick_name);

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
        assertEquals("Danny", profile[0].user_info.nick_name);
        assertEquals(31, profile[0].user_info.age);
        assertEquals(Collections.singletonList("Music"), profile[0].user_info.tags);

        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(ServerUrls.getDownloadUrl(profile[0].user_info.avatar)).build()).execute()) {
            assertEquals(200, response.code());
            assertArrayEquals(picture, response.body().bytes());
        }
    }

    @Test
    public void postsAreListedNewestFirstAndDeletedOnce() throws Exception {
        String image = upload(new byte[] {9, 8, 7});
        UserProtocol protocol = new UserProtocol();
        final int[] added = new int[1];
        ProtocolCallback count = new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                added[0]++;
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                throw new AssertionError("post failed: " + failEntity);
            }
        };
        protocol.addPost("first", Collections.singletonList(image), count);
        CoreTestSupport.await("first post", () -> added[0] == 1);
        protocol.addPost("second", new ArrayList<>(), count);
        CoreTestSupport.await("second post", () -> added[0] == 2);

        UserDynamicList list = posts(UserSession.getUserId());
        assertEquals(2, list.count);
        assertEquals("second", list.posts.get(0).content);
        assertEquals(image, list.posts.get(1).image_url.get(0));

        String first = list.posts.get(0).id;
        assertEquals(null, delete(first));
        assertEquals(1, posts(UserSession.getUserId()).count);
        // a post that is gone cannot be deleted again
        assertNotNull(delete(first));
    }

    /** Deletes a post; null on success, else the failure. */
    private FailEntity delete(String postId) throws InterruptedException {
        final FailEntity[] result = new FailEntity[1];
        final boolean[] done = new boolean[1];
        new UserProtocol().deletePost(postId, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                done[0] = true;
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                result[0] = failEntity;
                done[0] = true;
            }
        });
        CoreTestSupport.await("delete", () -> done[0]);
        return result[0];
    }

    private UserDynamicList posts(int userId) throws InterruptedException {
        final UserDynamicList[] list = new UserDynamicList[1];
        new UserProtocol().getUserDynamicList(userId, 1, new UserProtocol.DynamicListCallback() {
            @Override
            public void onSuccess(UserDynamicList l) {
                list[0] = l;
            }

            @Override
            public void onEmpty() {
                throw new AssertionError("no post list");
            }
        });
        CoreTestSupport.await("post list", () -> list[0] != null);
        assertNotNull(list[0].posts);
        return list[0];
    }
}
