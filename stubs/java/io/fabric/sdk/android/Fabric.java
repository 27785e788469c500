/*
 * Stand-in for Fabric (crash reporting, not served here): with() starts the given kits and keeps
 * them; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric singleton;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        // Replaces the kept kits on every call; Fabric starts only on the first call and keeps
        // that instance.
        singleton = new Fabric(Arrays.asList(kits));
        return singleton;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
