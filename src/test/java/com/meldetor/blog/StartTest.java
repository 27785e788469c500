/*
 * Checks start-up: the application's push and crash-reporting setup, the splash pause while
 * offline, and MainActivity signing in and filling its home list. The first test captures
 * System.out around a notification delivered by hand, then reads Fabric's private singleton field
 * by reflection to see which kits were registered.
 */
package com.meldetor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends BlogTestCase {

    @Test
    public void applicationStartsPushAndCrashReporting() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            OSNotification notification = new OSNotification();
            notification.payload.body = "A new post is up";
            // The handler prints the body after a Noti: prefix, and the captured output is
            // searched for that line.
            OneSignal.notificationReceived(notification);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Noti:A new post is up"));
        // The singleton field is private, so reflection is used to read it; the first registered
        // kit must be Crashlytics.
        Field field = Fabric.class.getDeclaredField("singleton");
        field.setAccessible(true);
        List<?> kits = ((Fabric) field.get(null)).getKits();
        assertEquals("Crashlytics", kits.get(0).getClass().getSimpleName());
    }

    @Test
    public void offlineSplashOpensMainAfterLongerPause() throws Exception {
        goOffline();
        long start = System.currentTimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Time is measured across setup and nextStarted, so offline the pause before MainActivity
        // starts must last at least three seconds.
        assertTrue(System.currentTimeMillis() - start >= 3000);
    }

    @Test
    public void mainActivitySignsInAndShowsHomeList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A signed-in user must exist once setup returns.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        ListView list = main.findViewById(R.id.list1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // getView builds row 0 straight from the adapter, so its title is read without laying out
        // the list.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("How I Plan a Month of Blog Posts", title.getText().toString());
        // The security provider and firebase-iid both find no Google services, and the start goes on.
        assertEquals(1, ShadowLog.getLogsForTag("SecurityException").size());
        // No newToken log means no token was delivered.
        assertTrue(ShadowLog.getLogsForTag("newToken").isEmpty());
    }
}
