package com.meldetor.blog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, on a device where the app is
 * installed and signed as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BlogTestCase {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void installSigned() {
        StubServer.reset();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.meldetor.blog");
        info.signatures = new Signature[]{new Signature("0a0b0c0d")};
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
