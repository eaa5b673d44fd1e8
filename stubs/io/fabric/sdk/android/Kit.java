// Stand-in for the analytics SDK's Kit (the analytics SDK is not served): a part that Fabric registers.
package io.fabric.sdk.android;

public abstract class Kit {
}
