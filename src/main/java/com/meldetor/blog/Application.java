/*
 * Starts the app process by enabling vector drawables from resources, then initialises OneSignal
 * push notifications and Crashlytics through Fabric. OneSignal shows in-focus notifications in the
 * tray and passes received notifications to a custom handler.
 */
package com.meldetor.blog;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class Application extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).setNotificationReceivedHandler(new SMLNotificationReceivedHandler()).unsubscribeWhenNotificationsAreDisabled(true).init();
        Fabric.with(this, new Crashlytics());
    }
}
