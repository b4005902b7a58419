package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CallProtocol;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.HomeProtocol;
import com.sollelix.android.protocols.InterestTopicProtocol;
import com.sollelix.android.protocols.MatchProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.protocols.entity.LableItem;
import com.sollelix.android.protocols.entity.RecommendAnchorEntity;
import com.sollelix.android.protocols.entity.RecommendAnchorList;
import com.sollelix.android.protocols.entity.UserMatchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The host list, user lookup and host match, through the app's home, call, topic and match protocols. */
@RunWith(RobolectricTestRunner.class)
public class ListEndpointsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        // a session left by an earlier test would make the login wait return at once
        UserSession.logout();
        CoreTestSupport.login("fb-6001", "Fay");
    }

    @After
    public void tearDown() {
        UserSession.logout();
        server.stop();
    }

    @Test
    public void hostsAreListedOnlineFirstFoundByIdAndMatchedByTopic() throws Exception {
        final RecommendAnchorList[] page = new RecommendAnchorList[1];
        new HomeProtocol().postFailEvent(1, new HomeProtocol.RecommendCallback() {
            @Override
            public void onSuccess(RecommendAnchorList anchors) {
                page[0] = anchors;
            }

            @Override
            public void onFailure(FailEntity errorEntity) {
                throw new AssertionError("recommend failed: " + errorEntity);
            }
        });
        CoreTestSupport.await("recommended hosts", () -> page[0] != null);
        List<RecommendAnchorEntity> hosts = page[0].anchors;
        assertEquals(3, hosts.size());
        assertEquals("online", hosts.get(0).anchor_online_status);
        assertEquals("offline", hosts.get(2).anchor_online_status);

        final List<ChatUserEntity> found = new ArrayList<>();
        new CallProtocol().findUsers(Arrays.asList(hosts.get(0).user_id, UserSession.getUserId(), 1), new CallProtocol.UserListCallback() {
            @Override
            public void onSuccess(List<ChatUserEntity> userEntities) {
                found.addAll(userEntities);
                found.add(null);
            }

            @Override
            public void onError(FailEntity failEntity) {
                throw new AssertionError("find failed: " + failEntity);
            }
        });
        CoreTestSupport.await("found users", () -> !found.isEmpty());
        assertEquals(3, found.size());
        assertEquals("anchor", found.get(0).user_role);
        assertEquals("Fay", found.get(1).nick_name);

        LableItem music = new LableItem("1", "Music", true);
        final boolean[] saved = new boolean[1];
        new InterestTopicProtocol().updateInterestTopics(Collections.singletonList(music), new InterestTopicProtocol.TopicUpdateCallback() {
            @Override
            public void onSuccess() {
                saved[0] = true;
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                throw new AssertionError("topic update failed: " + failEntity);
            }
        });
        CoreTestSupport.await("topics", () -> saved[0]);

        final UserMatchResult[] match = new UserMatchResult[1];
        new MatchProtocol().matchAnchor(new MatchProtocol.MatchCallback() {
            @Override
            public void onSuccess(UserMatchResult result) {
                match[0] = result;
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                throw new AssertionError("match failed: " + failEntity);
            }
        });
        CoreTestSupport.await("match", () -> match[0] != null);
        ChatUserEntity host = match[0].anchor_info;
        assertTrue(host.user_id == hosts.get(0).user_id || host.user_id == hosts.get(1).user_id);
        // the host who likes music shares the user's one topic
        assertEquals("Amy".equals(host.nick_name) ? 100 : 20, match[0].matching_degree);
    }
}
