package com.module.recommend.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.module.recommend.RecommendModuleInit;
import com.module.recommend.ResourceIds;
import com.module.recommend.SignedInApp;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.database.ChatMessageStore;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.FeatureConfigManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stubserver.BackendServer;

/** The host's greeting editor, then the auto-greeting timer that the features start for a user: the host's greeting reaches the user. */
@RunWith(RobolectricTestRunner.class)
public class GreetingEditorTest {
    private BackendServer server;
    private PeerClient host;
    /** The features the manager held before this test: it outlives the test in this JVM, so they are put back. */
    private Object featuresBefore;

    @Before
    public void setUp() {
        server = SignedInApp.signIn("host_amy");
    }

    @After
    public void tearDown() throws Exception {
        GreetingLaunchTimer.INSTANCE.stop();
        if (featuresBefore != null) {
            features().set(FeatureConfigManager.getInstance(), featuresBefore);
        }
        if (host != null) {
            host.close();
        }
        SignedInApp.signOut(server);
    }

    @Test
    public void hostAddsAGreetingThatTheAutoGreetingSendsToAUser() throws Exception {
        ActivityController<GreetingWordEditActivity> controller = Robolectric.buildActivity(GreetingWordEditActivity.class).setup();
        GreetingWordEditActivity editor = controller.get();
        RecyclerView list = editor.findViewById(ResourceIds.IdResources.edit_recycler_view);
        SignedInApp.settle(() -> editor.viewModel.entities.getValue() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        editor.viewModel.addWord("text", "Hi, I am Amy", () -> { });
        SignedInApp.settle(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();

        // the host stays online elsewhere; a user without VIP signs in, with a short greeting schedule
        host = new PeerClient(server.baseUrl(), server.socketUrl(), "host_amy", "Amy");
        JsonObject greet = new JsonObject();
        greet.addProperty("greeting_word_setting_reminder", "");
        greet.addProperty("user_greeting_schedules",
                "{\"normal_user\":\"[{\\\"start\\\":0,\\\"end\\\":2000,\\\"period\\\":2000,\\\"count\\\":1,\\\"minInterval\\\":0}]\","
                        + "\"vip_user\":\"[]\"}");
        server.setConfig("greet", greet);
        JsonObject features = new JsonObject();
        features.addProperty("auto_greeting", 1);
        server.setConfig("features", features);
        UserSession.logout();
        // as the recommend module's init does at the app's start (the sign-in reset the event bus it joined)
        new RecommendModuleInit().onInitLow(RuntimeEnvironment.getApplication());
        CoreTestSupport.login("fb-greeted", "Ben");
        SignedInApp.connectChat();
        ConfigManager.getInstance().forceReload();
        SignedInApp.settle(() -> ConfigManager.getInstance().getUserGreetingSchedules().contains("normal_user"));
        // the features arrive after the login (the manager's first fetch; it may be from an earlier test): the timer starts
        featuresBefore = features().get(FeatureConfigManager.getInstance());
        Method update = FeatureConfigManager.class.getDeclaredMethod("updateFeatureConfig");
        update.setAccessible(true);
        update.invoke(FeatureConfigManager.getInstance());
        int me = UserSession.getUserId();
        // the store may hold older messages between these ids from earlier runs: the latest one is checked
        SignedInApp.settle(() -> greeting(me) != null && "Hi, I am Amy".equals(greeting(me).getContent()));
        assertNotNull(greeting(me));
        assertEquals("Hi, I am Amy", greeting(me).getContent());
    }

    private static Field features() throws NoSuchFieldException {
        Field features = FeatureConfigManager.class.getDeclaredField("features");
        features.setAccessible(true);
        return features;
    }

    private CMessage greeting(int me) {
        return ChatMessageStore.findLatestBetween(me, host.userId, me);
    }
}
