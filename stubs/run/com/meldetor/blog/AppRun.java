/*
 * The README's run command: plays the phone and a new user. It starts the stand-in server, opens
 * the app from its launcher, taps Skip on the Subscribe screen and prints the home list's titles.
 */
package com.meldetor.blog;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppRun extends BlogTestCase {

    @Test
    public void run() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Subscribe subscribe = Robolectric.buildActivity(Subscribe.class, nextStarted(splash)).setup().get();
        subscribe.findViewById(R.id.skip).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(subscribe)).setup().get();
        ListView list = main.findViewById(R.id.list1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        System.out.println("Home:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
            System.out.println((i + 1) + ". " + title.getText());
        }
    }
}
