/*
 * Initializes the Facebook SDK at most once per process and runs callbacks once it is ready.
 * initAndRun moves the state from none to in-progress for the first caller in the main process. It
 * then initializes on a TaskManager worker when called from the main thread, or inline otherwise.
 * initFacebook marks success and drains the queue of callbacks that arrived meanwhile. Callers
 * arriving after success run their callback directly on their own thread, and collected weak
 * references are skipped.
 */
package com.module.user.login.facebook;

import android.content.Context;

import com.sollelix.android.common.manager.TaskManager;
import com.sollelix.android.common.utils.ScreenUtils;
import com.facebook.FacebookSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 初始化facebook
 */
public final class FacebookInitializer {

    /**
     * State moves only from NONE to ING to SUCCESS.
     */
    private static final int INIT_NONE = 0;
    private static final int INIT_ING = 1;
    private static final int INIT_SUCCESS = 2;

    private static Context appContext;

    private static AtomicInteger initState = new AtomicInteger(INIT_NONE);
    private static Queue<WeakReference<Runnable>> pendingCallbacks = new ArrayDeque<>();

    /**
     * Null until the first initAndRun call that starts initialization.
     */
    static Context getAppContext() {
        return appContext;
    }

    private static void initFacebook() {

        if (!FacebookSdk.isInitialized() && appContext != null) {//未初始化
            FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
            FacebookSdk.setApplicationName("Yelloo");
            FacebookSdk.sdkInitialize(appContext);
            FacebookSdk.setIsDebugEnabled(false);
        }

        synchronized (FacebookInitializer.class) {
            // The class lock is taken here and around the offer below, so a callback is either
            // queued before success and drained next, or sees success and runs directly.
            initState.compareAndSet(INIT_ING, INIT_SUCCESS);
        }
        //消费队列
        WeakReference<Runnable> callbackWeakRef;
        while ((callbackWeakRef = pendingCallbacks.poll()) != null) {
            if (callbackWeakRef.get() != null)
                callbackWeakRef.get().run();
        }

    }

    public static void initAndRun(Context context, WeakReference<Runnable> callbackWeakRef) {
        if (ScreenUtils.isMainProcess(context) && initState.compareAndSet(INIT_NONE, INIT_ING)) {
            appContext = context.getApplicationContext();
            if (ScreenUtils.isMainThread()) {
                // Keeps SDK setup off the main thread; queued callbacks then run on that worker.
                TaskManager.getInstance().execute(() -> initFacebook());
            } else {
                initFacebook();
            }
        }
        //如果已经初始化
        boolean ready;
        synchronized (FacebookInitializer.class) {
            // A compareAndSet of SUCCESS with itself serves as an atomic read of the state.
            ready = initState.compareAndSet(INIT_SUCCESS, INIT_SUCCESS);
            if (!ready) {
                pendingCallbacks.offer(callbackWeakRef);
            }
        }
        if (ready) {
            callbackWeakRef.get().run();
        }
    }
}
