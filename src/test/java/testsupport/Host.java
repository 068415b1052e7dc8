/*
 * Static helpers that stage, under Robolectric, what the host device would supply: the launcher's
 * ad config, camera2 and camera1 cameras, a strict camera1 shadow, picked JPEGs and known video
 * clips. They also give access to private fields, activity result round trips and looper time.
 * Tests call launcherStarted or a camera helper before building a screen, then use idle, answer
 * and await to move the main looper forward while the code under test reacts.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Size;

import example.ui.LauncherActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;

/** The host's part of the tests: cameras, picked files and time, as Robolectric provides them. */
public final class Host {
    private Host() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What LauncherActivity sets before any other screen opens. */
    public static void launcherStarted() {
        LauncherActivity.adConfig = new LauncherActivity.AdConfig("inter", "banner");
    }

    /** A back camera for camera2 at the given INFO_SUPPORTED_HARDWARE_LEVEL: "0", or the id given. */
    public static void addCamera2(int hardwareLevel) {
        addCamera2("0", hardwareLevel);
    }

    public static void addCamera2(String id, int hardwareLevel) {
        // Every camera gets a back-facing lens and sensor orientation 90; only the hardware level
        // and the id vary.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, hardwareLevel);
        // Two PRIVATE sizes, 1280x720 and 320x180, are offered for surface output, and one JPEG
        // size, 1920x1080, is offered for stills.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(1280, 720))
                .addOutputSize(ImageFormat.PRIVATE, new Size(320, 180))
                .addOutputSize(0x21 /* BLOB: JPEG */, new Size(1920, 1080))
                .build());
        // The camera manager shadow lists the camera under the given id, so registering ids 0 and
        // 1 gives two cameras.
        shadowOf(context().getSystemService(CameraManager.class)).addCamera(id, characteristics);
    }

    /** A back camera 0 for camera1. */
    public static void addCamera1() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // ShadowCamera keeps this info for camera 0, so getCameraInfo(0) reports a back camera
        // with orientation 90.
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * A camera1 device without 1280x720 sizes or auto focus (fixed focus, flash modes as the host's), that
     * refuses parameters it does not list, as devices do.
     */
    @Implements(Camera.class)
    public static class FixedFocusCamera extends ShadowCamera {
        /**
         * Set after the first getParameters, so the fixed defaults are applied once and values the
         * app sets later are not reset.
         */
        private boolean listed;

        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            if (!listed) {
                listed = true;
                // The focus mode list becomes only fixed, so any other focus mode makes
                // setParameters throw.
                Shadow.<ShadowCamera.ShadowParameters>extract(parameters).setSupportedFocusModes("fixed");
                parameters.setFocusMode("fixed");
                // The host's picture size default is not in its own list; a device's is.
                parameters.setPictureSize(640, 480);
            }
            return parameters;
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // Preview size, picture size and focus mode must each appear in their own supported
            // list; for example, focus mode auto against the list [fixed] throws.
            if (!parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize())
                    || !parameters.getSupportedPictureSizes().contains(parameters.getPictureSize())
                    || !parameters.getSupportedFocusModes().contains(parameters.getFocusMode())) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(parameters);
        }
    }

    /** A real JPEG of the given size, as a gallery would hand it over. */
    public static Uri jpeg(String name, int width, int height) throws IOException {
        File file = new File(context().getCacheDir(), name);
        // A new BufferedImage is all black, and ImageIO encodes it as a real JPEG with the given
        // dimensions, overwriting any file of the same name.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /** A clip file that the host's MediaPlayer knows (5 s long). */
    public static Uri video(File file) throws IOException {
        file.getParentFile().mkdirs();
        file.createNewFile();
        Uri uri = Uri.fromFile(file);
        // The second MediaInfo argument is a preparation delay of 0, so prepare completes at once;
        // the file itself stays empty.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return uri;
    }

    /** A private field of the code under test, where it leaves no other trace. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class, not its superclasses, so a field
        // inherited from a parent throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Leaves the screen for the one it started for a result, comes back with the given answer, and
     * returns the request code it was started with.
     */
    public static int answer(ActivityController<? extends Activity> controller, int resultCode, Intent data) {
        // Pops the pending startActivityForResult, so the screen must have started one.
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Pausing, then delivering the result, then resuming follows the order of a real return,
        // so onActivityResult runs while paused and onResume runs after it.
        controller.pause();
        shadowOf(controller.get()).receiveResult(request.intent, resultCode, data);
        controller.resume();
        idle(0);
        return request.requestCode;
    }

    /** Runs the main looper's tasks due within the next millis. */
    public static void idle(long millis) {
        // Advances the clock by millis and runs the tasks that fall due; the second idle then runs
        // anything those tasks posted for now.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (at most 5 s) for work on a real background thread, running the main looper meanwhile. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(5).toNanos();
        // Polls every 20 ms and returns quietly on timeout, so callers must check the condition
        // with their own assertion.
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
