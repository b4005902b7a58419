package com.module.match;

/** Binding variable ids of this module's layouts; they equal the app's BR ids. */
public final class MatchConstants {
    public static final int USER_RANDOM_MATCH_VIEW_MODEL = 1;
    public static final int VIEW_MODEL = 2;

    private MatchConstants() {
    }
}
