/*
 * Stand-in for the OneSignal 3 push service (see OneSignal): what a notification carries.
 */
package com.onesignal;

public class OSNotificationPayload {

    public String title;
    public String body;
}
