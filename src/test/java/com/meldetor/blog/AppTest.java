/*
 * Launches Splash as on a first start, with no "First" preference saved, and checks that the
 * activity it starts next is Subscribe.
 */
package com.meldetor.blog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppTest extends BlogTestCase {

    @Test
    public void firstStartOpensSubscribe() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Subscribe.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
