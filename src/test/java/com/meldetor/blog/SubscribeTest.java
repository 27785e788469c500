/*
 * Tests the subscribe screen. submit builds the activity on first use and reuses it for later
 * calls in the same test, then fills the name and email fields and clicks submit. Results are read
 * from toasts, the next started activity, the subscribers StubServer recorded and the mypref
 * preferences.
 */
package com.meldetor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class SubscribeTest extends BlogTestCase {

    private Subscribe subscribe;

    private void submit(String name, String email) {
        // Building only when null lets one test submit several times, so every toast comes from
        // the same screen.
        if (subscribe == null) subscribe = Robolectric.buildActivity(Subscribe.class).setup().get();
        ((EditText) subscribe.findViewById(R.id.edName)).setText(name);
        ((EditText) subscribe.findViewById(R.id.edEmail)).setText(email);
        subscribe.findViewById(R.id.cardSubmit).performClick();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    @Test
    public void subscribingSendsAndSavesNameAndEmailThenOpensMain() throws Exception {
        submit("Ann", "ann@mail.example");
        assertEquals(MainActivity.class.getName(), nextStarted(subscribe).getComponent().getClassName());
        // The first subscriber the stub recorded holds the form fields under first_name and email.
        Map<String, String> sent = StubServer.subscribers().get(0);
        assertEquals("Ann", sent.get("first_name"));
        assertEquals("ann@mail.example", sent.get("email"));
        assertEquals("Ann", prefs(subscribe).getString("Name", null));
        assertEquals("ann@mail.example", prefs(subscribe).getString("Email", null));
    }

    @Test
    public void checksNameThenEmailFormThenConnection() {
        // An empty name is reported before the malformed email.
        submit("", "not an email");
        assertEquals("Enter First Name", ShadowToast.getTextOfLatestToast());
        // This address fails the form check while the same address ending in .example passes it,
        // so the form check runs before the connection check.
        submit("Ann", "ann@mail");
        assertEquals("Enter valid Email address", ShadowToast.getTextOfLatestToast());
        // Offline, a well-formed address reaches the connection check and is stopped there, so
        // nothing is sent.
        goOffline();
        submit("Ann", "ann@mail.example");
        assertEquals("Check your internet Connection and try again!", ShadowToast.getTextOfLatestToast());
        submit("Ann", "Ann.Lee@Mail-2.news.example"); // a subdomain, a digit, a hyphen and capitals pass the form
        assertEquals("Check your internet Connection and try again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(subscribe).getNextStartedActivity());
        assertTrue(StubServer.subscribers().isEmpty());
    }

    @Test
    public void emptyEmailShowsServersMessage() throws Exception {
        // An empty email gets past the screen's checks to the server, and the server's error text
        // is shown as a toast.
        submit("Ann", "");
        waitFor(() -> "Subscriber email is required".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(subscribe).getNextStartedActivity());
    }

    @Test
    public void skipOpensMainAndLaterStartsGoStraightToMain() throws Exception {
        subscribe = Robolectric.buildActivity(Subscribe.class).setup().get();
        subscribe.findViewById(R.id.skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(subscribe).getComponent().getClassName());
        // After skip, a fresh Splash goes straight to MainActivity.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // After start, Splash holds 19 category ids and 19 slugs, so the two lists are the same
        // length.
        assertEquals(19, Splash.CateId.size());
        assertEquals(19, Splash.slug.size());
    }
}
