/*
 * Stand-in for Crashlytics (crash reporting, not served here): the kit handed to Fabric.with.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
