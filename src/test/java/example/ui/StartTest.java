/*
 * Each test registers one camera2 back camera at a given hardware level and starts the app through
 * the splash. With a full-level camera, the photo and video buttons open the camera2 screens; with
 * a legacy-level camera, they open the camera1 filter screens. The menu also requests camera,
 * audio and storage permissions and leaves LauncherActivity.adConfig with an interstitial value.
 */
package example.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Host;
import wda.videoeffects.effectvideo.glitchvideoeffect.R;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.MyCreationActivity;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.PhotoActivity;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.PhotoFilterActivity;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.VideoActivity;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.VideoFilterActivity;

/** The splash hands over to the menu, and each menu button opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Starts the app as its launcher does and returns the menu it reaches. */
    static LauncherActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets 1.5 s of main-looper time pass, which is enough for the splash to start the menu.
        Host.idle(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The menu is built from the intent the splash sent, as the system would do.
        return Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
    }

    private static String opens(LauncherActivity menu, int button) {
        menu.findViewById(button).performClick();
        // Pops the next started intent, so each call sees only the screen its own button opened.
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void camera2DeviceOpensCamera2Screens() {
        Host.addCamera2(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        LauncherActivity menu = startApp();
        assertNotNull(LauncherActivity.adConfig.getAdMobInter());
        // Order matters here, because assertArrayEquals compares the arrays position by position.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        assertEquals(PhotoActivity.class.getName(), opens(menu, R.id.btn_photo));
        assertEquals(VideoActivity.class.getName(), opens(menu, R.id.btn_video));
        assertEquals(MyCreationActivity.class.getName(), opens(menu, R.id.btn_my_creation));
    }

    @Test
    public void legacyDeviceOpensCamera1Screens() {
        Host.addCamera2(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        LauncherActivity menu = startApp();
        // The legacy hardware level alone switches both buttons to the camera1 screens.
        assertEquals(PhotoFilterActivity.class.getName(), opens(menu, R.id.btn_photo));
        assertEquals(VideoFilterActivity.class.getName(), opens(menu, R.id.btn_video));
    }
}
