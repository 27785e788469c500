/*
 * Stand-in for the OneSignal 3 push service (not served here): init() registers the received
 * handler, and notificationReceived hands it a notification as the push service would.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    private static NotificationReceivedHandler receivedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Delivers a received notification to the handler that init() registered.
     */
    public static void notificationReceived(OSNotification notification) {
        if (receivedHandler != null) {
            receivedHandler.notificationReceived(notification);
        }
    }

    public static class Builder {
        private NotificationReceivedHandler handler;

        /**
         * Here notifications are never shown, so how they show is not kept.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Here there is no subscription to end.
         */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /**
         * Only keeps the handler; OneSignal's init also registers the device with its push
         * service.
         */
        public void init() {
            receivedHandler = handler;
        }
    }
}
