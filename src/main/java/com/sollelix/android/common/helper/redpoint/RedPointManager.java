package com.sollelix.android.common.helper.redpoint;

/**
 * Whether a private chat has a message the user has not seen (the red dot on the messages tab).
 */
public final class RedPointManager {
    private static final RedPointManager INSTANCE = new RedPointManager();

    private volatile boolean privateChatNew;

    private RedPointManager() {
    }

    public static RedPointManager getInstance() {
        return INSTANCE;
    }

    public void setPrivateChatNew(boolean hasNew) {
        privateChatNew = hasNew;
    }

    public void clear() {
        privateChatNew = false;
    }
}
