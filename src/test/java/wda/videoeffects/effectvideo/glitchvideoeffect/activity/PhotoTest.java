package wda.videoeffects.effectvideo.glitchvideoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import render.FilterItem;
import render.VideoRecorder;
import testsupport.Host;
import util.AppUtils;
import util.FileDeleter;
import wda.videoeffects.effectvideo.glitchvideoeffect.R;
import wda.videoeffects.effectvideo.glitchvideoeffect.service.SaveService;

/** Jobs 2 to 5 and 9: a filtered photo from a camera or the gallery, saved, previewed, shared, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    @Before
    public void setUp() {
        Host.launcherStarted();
    }

    private static ArrayList<String> savedPhotos() {
        return FileDeleter.listFiles(AppUtils.getOutputFolder(Host.context()) + File.separator
                + Host.context().getString(R.string.glitch_photo));
    }

    /** Taps record, runs the SaveService that the screen started and returns the preview's intent. */
    private static Intent capture(Activity screen) throws Exception {
        int before = savedPhotos().size();
        screen.findViewById(R.id.iv_record).performClick();
        Host.await(() -> shadowOf(screen).peekNextStartedService() != null);
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(SaveService.class.getName(), service.getComponent().getClassName());
        SaveService saver = Robolectric.buildService(SaveService.class, service).create().startCommand(0, 1).get();
        Host.await(() -> shadowOf(saver).isStoppedBySelf());
        assertEquals(before + 1, savedPhotos().size());
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("bitmap", preview.getStringExtra("path"));
        return preview;
    }

    private static void assertPicked(VideoRecorder pipeline, FilterItem filter, Activity screen, int width) {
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
        assertNotNull(Host.field(renderer, "captureSession"));
        assertTrue(PhotoActivity.currentRender.getFilters().contains(PhotoActivity.currentFilter));

        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, capture(screen)).setup().get();
        Host.idle(1000);
        String saved = savedPhotos().get(savedPhotos().size() - 1);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.linear_bottom).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.save).getVisibility());

        preview.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(saved)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.ivDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_cancel).performClick();
        assertTrue(new File(saved).exists());
        preview.findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertFalse(new File(saved).exists());
        assertTrue(preview.isFinishing());

        preview.findViewById(R.id.save).performClick();
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals("example.ui.SplashActivity", home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void galleryPhotoIsCroppedThenFiltered() throws Exception {
        Host.addCamera2(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        Host.idle(0);
        screen.findViewById(R.id.iv_local).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled image load", ShadowToast.getTextOfLatestToast());

        Uri photo = Host.jpeg("picked.jpg", 64, 48);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertFalse(cropScreen.isFinishing());

        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, photo));
        assertPicked(PhotoActivity.currentRender, PhotoActivity.currentFilter, screen, 64);
        assertEquals(0, engine.FilterEngine.selectedFilter);

        shadowOf(screen).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Exception("Crop failed")));
        assertEquals("Crop failed", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.iv_close).performClick();
        Host.idle(0);
        assertTrue(PhotoActivity.currentRender.getRenderer() instanceof Camera2Renderer);
    }

    @Test
    public void camera1PhotoIsSavedAndGalleryPhotoFiltered() throws Exception {
        Host.addCamera1();
        PhotoFilterActivity screen = Robolectric.buildActivity(PhotoFilterActivity.class).setup().get();
        Camera1Renderer renderer = (Camera1Renderer) PhotoFilterActivity.pipeline.getRenderer();
        assertTrue(shadowOf((Camera) Host.field(renderer, "camera")).isPreviewing());
        assertTrue(PhotoFilterActivity.pipeline.getFilters().contains(PhotoFilterActivity.currentFilter));
        capture(screen);

        screen.findViewById(R.id.iv_local).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled image load", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Host.jpeg("picked1.jpg", 40, 30)));
        assertPicked(PhotoFilterActivity.pipeline, PhotoFilterActivity.currentFilter, screen, 40);
        assertEquals(0, engine.FilterEngine.selectedFilter);
    }
}
