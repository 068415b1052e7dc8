/*
 * Registers two full-level camera2 back cameras, ids 0 and 1, and reads the static pipeline and
 * filter that PhotoActivity publishes. Picking a strip item swaps the filter inside the same
 * pipeline, and the arrow button hides and shows the strip. The switch button builds a new
 * pipeline on camera 1. A tap on the render view reaches the current filter as a fraction of the
 * screen size.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import render.VideoRecorder;
import testsupport.Host;
import wda.videoeffects.effectvideo.glitchvideoeffect.R;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.PhotoActivity;

/** On a camera screen: the filter strip, the camera switch and touch. */
@RunWith(RobolectricTestRunner.class)
public class FilterStripTest {
    @Test
    public void stripPicksFilterSwitchCyclesCamerasAndTouchReachesFilter() throws Exception {
        Host.launcherStarted();
        Host.addCamera2(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        Host.addCamera2("1", CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // Runs the tasks posted during setup; currentRender and currentFilter are read after that.
        Host.idle(0);
        VideoRecorder pipeline = PhotoActivity.currentRender;
        GlitchFilter first = (GlitchFilter) PhotoActivity.currentFilter;

        RecyclerView strip = screen.findViewById(R.id.rv_filters);
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, FilterEngine.selectedFilter);
        assertTrue(pipeline.getFilters().contains(PhotoActivity.currentFilter));
        // The old filter is removed from the list as the new one joins.
        assertFalse(pipeline.getFilters().contains(first));

        ImageView toggle = screen.findViewById(R.id.iv_filters);
        toggle.performClick();
        assertEquals(View.GONE, strip.getVisibility());
        // The hidden state swaps the toggle's icon to the upper drawable.
        assertEquals(R.drawable.upper, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());

        screen.findViewById(R.id.iv_switch).performClick();
        Host.idle(0);
        // The switch replaces the pipeline object rather than retargeting the old one.
        assertNotSame(pipeline, PhotoActivity.currentRender);
        // The open device can only be reached through the renderer's private field.
        CameraDevice camera = (CameraDevice) Host.field(PhotoActivity.currentRender.getRenderer(), "cameraDevice");
        assertEquals("1", camera.getId());

        View renderView = screen.findViewById(R.id.render_view);
        long now = SystemClock.uptimeMillis();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        // ACTION_DOWN at x = width/4 and y = 0 should give touchX 0.25 and touchY 0.
        renderView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width / 4f, 0, 0));
        GlitchFilter filter = (GlitchFilter) PhotoActivity.currentFilter;
        assertEquals(0.25f, filter.touchX, 0.01f);
        assertEquals(0f, filter.touchY, 0.01f);
    }
}
