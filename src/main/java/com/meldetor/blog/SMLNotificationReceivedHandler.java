/*
 * Prints the body of each push notification that OneSignal reports as received to standard output.
 */
package com.meldetor.blog;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class SMLNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification osNotification) {

        System.out.println("Noti:"+osNotification.payload.body);
    }
}
