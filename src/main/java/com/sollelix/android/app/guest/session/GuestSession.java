package com.sollelix.android.app.guest.session;

/** The guest's session for one start of the app; AppInitManager creates one per start. */
public class GuestSession {
}
