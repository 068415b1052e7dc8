/*
 * Runs the photo flow on camera2 and camera1 screens with native graphics, so bitmaps hold real
 * pixels. capture clicks record and waits for the screen to start SaveService. It then runs that
 * service directly, because Robolectric only records started services, and checks for one more
 * saved file and a preview that reads the held bitmap. Gallery picks go through Host.answer for
 * each result. A pick leaves one filter on a pipeline as wide as the picture, and close returns to
 * the camera. The last test shows the preview's failure path when no save happens.
 */
package wda.videoeffects.effectvideo.glitchvideoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.view.View;

import app.camera.Camera1Renderer;
import app.camera.Camera2Renderer;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import render.FilterItem;
import render.VideoRecorder;
import testsupport.Host;
import util.AppUtils;
import util.BitmapHolder;
import util.FileDeleter;
import wda.videoeffects.effectvideo.glitchvideoeffect.R;
import wda.videoeffects.effectvideo.glitchvideoeffect.service.SaveService;

/** A filtered photo from a camera or the gallery, saved, previewed, shared, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    @Before
    public void setUp() {
        // Every screen here expects the ad config the launcher would have set.
        Host.launcherStarted();
    }

    private static ArrayList<String> savedPhotos() {
        // Lists the folder SaveService writes into, so counts taken before and after a capture
        // show whether a file was added.
        return FileDeleter.listFiles(AppUtils.getOutputFolder(Host.context()) + File.separator
                + Host.context().getString(R.string.glitch_photo));
    }

    /** Taps record, runs the SaveService that the screen started and returns the preview's intent. */
    private static Intent capture(Activity screen) throws Exception {
        int before = savedPhotos().size();
        screen.findViewById(R.id.iv_record).performClick();
        // Record works off the main thread, so the main looper keeps running while the test polls
        // for the service start.
        Host.await(() -> shadowOf(screen).peekNextStartedService() != null);
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(SaveService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, which runs onStartCommand and starts
        // its worker thread.
        SaveService saver = Robolectric.buildService(SaveService.class, service).create().startCommand(0, 1).get();
        // The file exists by the time the service stops itself, because stopSelf comes after the
        // write.
        Host.await(() -> shadowOf(saver).isStoppedBySelf());
        assertEquals(before + 1, savedPhotos().size());
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is sent the word bitmap as its path, not the saved file's path.
        assertEquals("bitmap", preview.getStringExtra("path"));
        return preview;
    }

    private static void assertPicked(VideoRecorder pipeline, FilterItem filter, Activity screen, int width) {
        // The renderer's width equals the picked picture's pixel width, which is 64 or 40 in the
        // tests below.
        assertEquals(width, pipeline.getRenderer().getWidth());
        assertEquals(1, pipeline.getFilters().size());
        assertTrue(pipeline.getFilters().contains(filter));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_local).getVisibility());
    }

    @Test
    public void camera2PhotoIsSavedPreviewedSharedAndDeleted() throws Exception {
        Host.addCamera2(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        Host.idle(0);
        Camera2Renderer renderer = (Camera2Renderer) PhotoActivity.currentRender.getRenderer();
        // A non-null private captureSession shows that the camera2 session opened during setup.
        assertNotNull(Host.field(renderer, "captureSession"));
        assertTrue(PhotoActivity.currentRender.getFilters().contains(PhotoActivity.currentFilter));

        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, capture(screen)).setup().get();
        // One second of looper time lets the preview finish waiting for the save and show its
        // buttons.
        Host.idle(1000);
        // The newest save is taken to be the last listed entry.
        String saved = savedPhotos().get(savedPhotos().size() - 1);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.linear_bottom).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.save).getVisibility());

        preview.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared Uri is the saved JPEG file, not the held bitmap.
        assertEquals(Uri.fromFile(new File(saved)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.ivDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_cancel).performClick();
        assertTrue(new File(saved).exists());
        preview.findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertFalse(new File(saved).exists());
        // Confirming the deletion also finishes the preview.
        assertTrue(preview.isFinishing());

        // The save button still works on the finishing preview and returns home to the splash.
        preview.findViewById(R.id.save).performClick();
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals("example.ui.SplashActivity", home.getComponent().getClassName());
        // Masking with the flag checks that one bit, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void galleryPhotoIsCroppedThenFiltered() throws Exception {
        Host.addCamera2(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class).setup();
        PhotoActivity screen = controller.get();
        Host.idle(0);
        View local = screen.findViewById(R.id.iv_local);
        local.performClick();
        // A cancelled gallery pick ends in a toast.
        Host.answer(controller, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled image load", ShadowToast.getTextOfLatestToast());

        Uri photo = Host.jpeg("picked.jpg", 64, 48);
        local.performClick();
        Host.answer(controller, Activity.RESULT_OK, new Intent().setData(photo));
        // peek leaves the crop request queued, so the next Host.answer can pop it.
        Intent crop = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The crop screen accepts the picked JPEG and stays open.
        assertFalse(cropScreen.isFinishing());
        // A failed crop brings the camera back.
        Host.answer(controller, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Exception("Crop failed")));
        assertEquals("Crop failed", ShadowToast.getTextOfLatestToast());
        // The reopened camera shows up in the screen's private cameraDevice field.
        assertNotNull(Host.field(screen, "cameraDevice"));

        local.performClick();
        Host.answer(controller, Activity.RESULT_OK, new Intent().setData(photo));
        // The first answer returns the pick and starts the crop; the second answers that crop with
        // the same file as its output.
        Host.answer(controller, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, photo));
        assertPicked(PhotoActivity.currentRender, PhotoActivity.currentFilter, screen, 64);
        // A fresh pick resets the selection to filter 0.
        assertEquals(0, engine.FilterEngine.selectedFilter);
        screen.findViewById(R.id.iv_close).performClick();
        Host.idle(0);
        // Closing the picture puts a camera2 renderer back in the pipeline.
        assertTrue(PhotoActivity.currentRender.getRenderer() instanceof Camera2Renderer);
    }

    @Test
    @Config(shadows = Host.FixedFocusCamera.class)
    public void camera1PhotoIsSavedAndGalleryPhotoFiltered() throws Exception {
        Host.addCamera1();
        ActivityController<PhotoFilterActivity> controller = Robolectric.buildActivity(PhotoFilterActivity.class).setup();
        PhotoFilterActivity screen = controller.get();
        Camera1Renderer renderer = (Camera1Renderer) PhotoFilterActivity.pipeline.getRenderer();
        // The shadow camera reports a running preview once the screen is set up.
        assertTrue(shadowOf((Camera) Host.field(renderer, "camera")).isPreviewing());
        assertTrue(PhotoFilterActivity.pipeline.getFilters().contains(PhotoFilterActivity.currentFilter));
        // Capture works the same way on camera1, with the FixedFocusCamera shadow accepting the
        // screen's parameters.
        capture(screen);

        screen.findViewById(R.id.iv_local).performClick();
        Host.answer(controller, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled image load", ShadowToast.getTextOfLatestToast());
        // Back on the screen, the camera's first pipeline has been let go.
        assertNull(Host.field(renderer, "surfaceTexture"));
        screen.findViewById(R.id.iv_local).performClick();
        Host.answer(controller, Activity.RESULT_OK, new Intent().setData(Host.jpeg("picked1.jpg", 40, 30)));
        // A 40x30 pick gives a renderer 40 pixels wide.
        assertPicked(PhotoFilterActivity.pipeline, PhotoFilterActivity.currentFilter, screen, 40);
        assertEquals(0, engine.FilterEngine.selectedFilter);
    }

    @Test
    public void camera1CloseAfterAPickReturnsToTheBackCameraSetUpAsSuch() throws Exception {
        Host.addCamera1();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Camera 1 faces the front with orientation 270, unlike the back camera's 90.
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<PhotoFilterActivity> controller = Robolectric.buildActivity(PhotoFilterActivity.class).setup();
        controller.get().findViewById(R.id.iv_switch).performClick();
        // The switch has moved to the front camera before the pick.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        controller.get().findViewById(R.id.iv_local).performClick();
        Host.answer(controller, Activity.RESULT_OK, new Intent().setData(Host.jpeg("picked2.jpg", 40, 30)));

        controller.get().findViewById(R.id.iv_close).performClick();
        // Close reopens camera 0, the back camera, not the front camera that was in use before the
        // pick.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera camera = (Camera) Host.field(PhotoFilterActivity.pipeline.getRenderer(), "camera");
        // Rotation 90 matches the back camera's orientation, which shows it was set up as a back
        // camera.
        assertEquals(90, camera.getParameters().getInt("rotation"));
        controller.get().findViewById(R.id.iv_switch).performClick();
        // The next switch goes to the front camera again, so the screen now counts itself as on
        // the back camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void previewOfACaptureThatWasNotSavedOffersNothingToShare() throws Exception {
        // Building filter 4 leaves FilterEngine.selectedFilter at 4 before the preview opens.
        new engine.FilterEngine(Host.context(), true).getFilter(4);
        BitmapHolder.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // No SaveService runs here, because Robolectric only records started services, so nothing
        // is ever written.
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                new Intent().putExtra("path", "bitmap")).setup().get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.progress_bar).getVisibility());
        // After one second the preview stops waiting, finds no saved photo and reports the
        // failure.
        Host.idle(1000);
        assertEquals(0, savedPhotos().size());
        assertEquals(View.GONE, preview.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.linear_bottom).getVisibility());
        assertEquals("Sorry! Failed to save image", ShadowToast.getTextOfLatestToast());
    }
}
