package com.google.firebase.messaging;

/**
 * FirebaseMessagingService that splits each message between a background hook, which answers
 * whether it handled the message, and a foreground hook, which gets it otherwise.
 */
public abstract class FirebaseMessagingService2 extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (!onMessageReceivedBack(message)) {
            onMessageReceivedFront(message);
        }
    }

    public void onMessageReceivedFront(RemoteMessage message) {
    }

    public boolean onMessageReceivedBack(RemoteMessage message) {
        return false;
    }
}
