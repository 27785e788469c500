/*
 * Stand-in for Fabric (see Fabric): a part that Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
