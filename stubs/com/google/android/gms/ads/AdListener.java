/*
 * Every callback has an empty body.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (the SDK is not served). No ad ever loads, so none of these
 * is called.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void d() {
    }

    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
