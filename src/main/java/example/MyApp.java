/*
 * Runs SdkInitializer once at process start and offers a static helper that puts a banner ad into
 * a container.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import example.ui.LauncherActivity;

import sdk.SdkInitializer;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.initialize();
    }

    /** Shows a banner ad in container. LauncherActivity.adConfig must be set already. */
    public static void loadBannerAd(Activity activity, FrameLayout container) {
        // A new AdView each call, so calling twice on one container adds a second banner.
        AdView adView = new AdView(activity);
        adView.setAdUnitId(LauncherActivity.adConfig.getAdMobBanner());
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
