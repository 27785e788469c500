package com.meldetor.blog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class AppTest extends BlogTestCase {

    @Test
    public void firstStartOpensSubscribe() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(Subscribe.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void mainShowsHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Constants.postList.size() >= 10);
        ListView list = main.findViewById(R.id.list1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("How I Plan a Month of Blog Posts", Constants.postList.get(0).get("rendered"));
    }
}
