package com.sollelix.android.statistics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.statistics.entity.AppLogEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppLogUploadTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        StatisticsReporter.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theBufferedEventsAreUploadedAndAFailedBatchIsKeptForLater() throws Exception {
        StatisticsReporter.reportClick(AppHelper.getContext(), "home", "tab");
        StatisticsReporter.flushPending(AppHelper.getContext());
        // the log server's answer (retcode 0, hb, ga_rate) is stored
        CoreTestSupport.await("upload answer",
                () -> (Integer) SharedPrefsUtil.getValue(AppHelper.getContext(), "KEEP_LIVE_GOOGLE_ANALYTICS_RATE", -1) != -1);
        assertNull(AppLogQueue.getInstance().pollEntry());
        // the log server keeps the click as the app sent it
        Map<String, String> click = Map.of("lt", "click", "ct", "home", "dt", "tab");
        assertTrue(server.appLogEvents().stream().anyMatch(e -> e.entrySet().containsAll(click.entrySet())));

        server.stop();
        server = null;
        StatisticsReporter.reportClick(AppHelper.getContext(), "home", "again");
        StatisticsReporter.flushPending(AppHelper.getContext());
        final AppLogEntity[] kept = new AppLogEntity[1];
        CoreTestSupport.await("kept batch", () -> (kept[0] = AppLogQueue.getInstance().pollEntry()) != null);
        assertNotNull(kept[0].statisticsString);
    }

    @Test
    public void anErrorMessageOverSeveralLinesIsUploadedAsOneEvent() throws Exception {
        StatisticsReporter.reportErrorEvent(AppHelper.getContext(), "googleplay", "consume_finished", "topup", "result:0\npurchase:p-1");
        StatisticsReporter.flushPending(AppHelper.getContext());
        CoreTestSupport.await("error event", () -> server.appLogEvents().stream().anyMatch(e -> "error".equals(e.get("lt"))));
        assertTrue(server.appLogEvents().stream().allMatch(e -> e.containsKey("lt")));
        assertTrue(server.appLogEvents().stream().anyMatch(e -> "result:0purchase:p-1".equals(e.get("msg"))));
    }
}
