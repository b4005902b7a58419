package com.module.user.task;

import static org.junit.Assert.assertNull;

import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewVipTaskListTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        UserSession.logout(); // a session another test left would answer the login wait at once
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
    }

    @After
    public void tearDown() {
        UserSession.logout();
        server.stop();
    }

    @Test
    public void theTaskListLoadsTheServersNewVipUsers() throws Exception {
        CoreTestSupport.login("fb-task-1", "Kim");
        TaskCallNewVipVM vm = new TaskCallNewVipVM(RuntimeEnvironment.getApplication());
        vm.loadNewVips();
        CoreTestSupport.await("new-VIP list", () -> vm.getUsers().getValue() != null || vm.errorInfo.getValue() != null);
        assertNull(vm.errorInfo.getValue());
    }
}
