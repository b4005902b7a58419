package com.module.user.task;

import static org.junit.Assert.assertNull;

import com.sollelix.android.protocols.CoreTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewVipTaskListTest {
    @Rule
    public final CoreTestSupport.GuestBackend backend = new CoreTestSupport.GuestBackend();

    @Test
    public void theTaskListLoadsTheServersNewVipUsers() throws Exception {
        CoreTestSupport.login("fb-task-1", "Kim");
        TaskCallNewVipVM vm = new TaskCallNewVipVM(RuntimeEnvironment.getApplication());
        vm.loadNewVips();
        CoreTestSupport.await("new-VIP list", () -> vm.getUsers().getValue() != null || vm.errorInfo.getValue() != null);
        assertNull(vm.errorInfo.getValue());
    }
}
