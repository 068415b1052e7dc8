/*
 * Applies a process-wide StrictMode VM policy once, guarded by a static flag.
 */
package sdk;

import android.os.StrictMode;

/**
 * Process-wide setup, run by the application and again by the list adapter.
 */
public class SdkInitializer {
    /**
     * Set before the policy call, so every call after the first returns at once.
     */
    private static boolean initialized;

    /**
     * Sets an empty VM policy, so the file:// Uris that ShareHelper sends can leave the app (the
     * default policy throws FileUriExposedException for them). Later calls do nothing.
     */
    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
