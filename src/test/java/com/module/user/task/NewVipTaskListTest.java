package com.module.user.task;

import com.module.user.UserResources;
import com.sollelix.android.protocols.CoreTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewVipTaskListTest {
    @Rule
    public final CoreTestSupport.GuestBackend backend = new CoreTestSupport.GuestBackend();

    @Test
    public void theTaskListLoadsTheServersNewVipUsers() throws Exception {
        CoreTestSupport.login("fb-task-1", "Kim");
        // with the server down the screen offers Retry; with it up, Retry shows the server's list
        // (no new VIP user online: the empty view)
        TaskCallNewVipActivity activity = CoreTestSupport.openAndRetry(backend.server, TaskCallNewVipActivity.class, UserResources.ViewIds.retry_view);
        CoreTestSupport.await("new-VIP list", () -> activity.findViewById(UserResources.ViewIds.empty_text).isShown());
    }
}
