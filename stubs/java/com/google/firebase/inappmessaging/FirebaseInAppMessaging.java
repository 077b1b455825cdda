package com.google.firebase.inappmessaging;

/**
 * Stand-in for Firebase In-App Messaging (not served by any registry): there is no messaging
 * service here, so no message is ever shown. It keeps the one instance and the suppression flag the
 * app sets, with the real class name and the members the app calls.
 */
public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private boolean messagesSuppressed;

    private FirebaseInAppMessaging() {
    }

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void setMessagesSuppressed(Boolean areMessagesSuppressed) {
        messagesSuppressed = areMessagesSuppressed;
    }
}
