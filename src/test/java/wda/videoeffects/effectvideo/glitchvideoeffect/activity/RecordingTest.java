/*
 * Every test hands its screen class to one shared scenario, so each scenario runs once for camera2
 * and once for camera1. open() registers the matching fake camera through Host, takes the activity
 * through setup and stores its controller, which the pause/resume steps and answerPick reuse, so
 * it must run first. Screen state is read from the activities' static recorder and filter fields,
 * picked by recorder() and filter() on the activity's type. Filters are told apart by their
 * fragment-shader text, and clips by listing the output folder before and after a recording.
 */
package wda.videoeffects.effectvideo.glitchvideoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.Camera1Renderer;
import app.camera.Camera2Renderer;

import engine.FilterEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import render.FilterItem;
import render.VideoRecorder;

import testsupport.Host;
import util.AppUtils;
import wda.videoeffects.effectvideo.glitchvideoeffect.R;

/** The two recording screens, camera2 (VideoActivity) and camera1 (VideoFilterActivity), each from its start. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Set by open() for the screen under test; JUnit builds a new instance for each test method,
     * so it never carries over between tests.
     */
    private ActivityController<? extends Activity> controller;

    @Test
    public void camera2OpensWithFilter1() throws Exception {
        opensWithFilter1(VideoActivity.class);
    }

    @Test
    @Config(shadows = Host.FixedFocusCamera.class)
    public void camera1OpensWithFilter1() throws Exception {
        opensWithFilter1(VideoFilterActivity.class);
    }

    @Test
    public void camera2RecordsThenPreviews() throws Exception {
        recordsThenPreviews(VideoActivity.class);
    }

    @Test
    public void camera1RecordsThenPreviews() throws Exception {
        recordsThenPreviews(VideoFilterActivity.class);
    }

    @Test
    public void camera2RecordingEndsWhenTheCameraReopens() throws Exception {
        recordingEndsWhenTheCameraReopens(VideoActivity.class);
    }

    @Test
    public void camera1RecordingEndsWhenTheCameraReopens() throws Exception {
        recordingEndsWhenTheCameraReopens(VideoFilterActivity.class);
    }

    @Test
    public void camera2LockedFilterRecordsOnlyWhenUnlocked() throws Exception {
        lockedFiltersRecordOnlyWhenUnlocked(VideoActivity.class, 29);
    }

    @Test
    public void camera1LockedFiltersRecordOnlyWhenUnlocked() throws Exception {
        // Passes two locked positions, 29 then 10; each must fail to record while locked and
        // record once unlocked.
        lockedFiltersRecordOnlyWhenUnlocked(VideoFilterActivity.class, 29, 10);
    }

    @Test
    public void camera2PickedVideoReplacesCameraUntilClosed() throws Exception {
        pickedVideoReplacesCameraUntilClosed(VideoActivity.class);
    }

    @Test
    public void camera1PickedVideoReplacesCameraUntilClosed() throws Exception {
        pickedVideoReplacesCameraUntilClosed(VideoFilterActivity.class);
    }

    private void opensWithFilter1(Class<? extends Activity> screen) throws Exception {
        Activity activity = open(screen);
        assertCameraPreviewing(activity);
        // The camera screen starts on filter 1, not 0, and that one filter is the recorder's whole
        // filter list; a picked video instead starts on filter 0.
        assertEquals(shader(1), filter(activity).getFragmentShader());
        assertEquals(List.of(filter(activity)), recorder(activity).getFilters());
    }

    private void recordsThenPreviews(Class<? extends Activity> screen) throws Exception {
        Activity activity = open(screen);
        File clip = recordOnce(activity);
        assertTrue(clip.exists());
        // The two idles, 1400 then 100 more, pin when the preview starts: not after the first, but
        // after the second. It then carries the clip's path in the "path" extra.
        Host.idle(1400);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Host.idle(100);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(clip.getPath(), preview.getStringExtra("path"));
    }

    /** Left mid-clip: back on the screen, that clip is finished and the new pipeline is not recording. */
    private void recordingEndsWhenTheCameraReopens(Class<? extends Activity> screen) throws Exception {
        Activity activity = open(screen);
        ImageView record = activity.findViewById(R.id.iv_record);
        record.performClick();
        VideoRecorder recording = recorder(activity);
        assertTrue(recording.isRecording());
        // pause() then resume() stands for leaving and coming back; afterwards the recorder must
        // be a different object, the old one stopped, and the record button back from camclick to
        // cam.
        controller.pause().resume();
        Host.idle(0);
        assertNotSame(recording, recorder(activity));
        assertFalse(recording.isRecording());
        assertEquals(R.drawable.cam, shadowOf(record.getDrawable()).getCreatedFromResId());
    }

    /**
     * All locked filters are tried first, then each is unlocked and recorded. The first loop
     * asserts that no clip exists at all, so it must run before any recording.
     */
    private void lockedFiltersRecordOnlyWhenUnlocked(Class<? extends Activity> screen, int... locked) throws Exception {
        Activity activity = open(screen);
        for (int index : locked) {
            selectFilter(activity, index);
            assertEquals(shader(index), filter(activity).getFragmentShader());
            // Selecting a locked filter still applies it to the live pipeline; only the record tap
            // is refused.
            assertTrue(recorder(activity).getFilters().contains(filter(activity)));
            activity.findViewById(R.id.iv_record).performClick();
            assertFalse(recorder(activity).isRecording());
            assertEquals(0, clips().size());
        }
        for (int index : locked) {
            selectFilter(activity, index);
            // Unlocks by writing true under "pos" plus the position, e.g. "pos29", in the
            // "Mypreff" preferences; commit() writes before it returns, so the next tap already
            // sees it.
            activity.getSharedPreferences("Mypreff", 0).edit().putBoolean("pos" + index, true).commit();
            recordOnce(activity);
            // Back from the preview: the camera reopens with a new pipeline.
            controller.pause().resume();
            Host.idle(0);
        }
    }

    /**
     * A pick answered OK swaps the camera renderer for one playing the picked Uri, on filter 0,
     * with the close button shown. Closing returns to the camera preview and hides the button. A
     * cancelled pick only shows a toast and keeps the camera.
     */
    private void pickedVideoReplacesCameraUntilClosed(Class<? extends Activity> screen) throws Exception {
        Activity activity = open(screen);
        Uri video = Host.video(new File(activity.getCacheDir(), "picked.mp4"));
        answerPick(activity, Activity.RESULT_OK, new Intent().setData(video));
        Object renderer = recorder(activity).getRenderer();
        assertFalse(renderer instanceof Camera1Renderer || renderer instanceof Camera2Renderer);
        MediaPlayer player = (MediaPlayer) Host.field(renderer, "player");
        assertTrue(player.isPlaying());
        // The renderer's player field must be playing the picked Uri; Robolectric keys a data
        // source set from a context and a Uri the way DataSource.toDataSource builds it.
        assertEquals(DataSource.toDataSource(activity, video), shadowOf(player).getDataSource());
        assertEquals(shader(0), filter(activity).getFragmentShader());
        assertEquals(List.of(filter(activity)), recorder(activity).getFilters());
        View close = activity.findViewById(R.id.iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        Host.idle(0);
        assertCameraPreviewing(activity);
        assertEquals(View.GONE, close.getVisibility());

        answerPick(activity, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled video load", ShadowToast.getTextOfLatestToast());
        assertCameraPreviewing(activity);
    }

    /**
     * camera2 gets a camera reporting the FULL hardware level, camera1 a Host camera1. setup()
     * takes the activity through create, start and resume before the idle.
     */
    private Activity open(Class<? extends Activity> screen) {
        Host.launcherStarted();
        if (screen == VideoActivity.class) {
            Host.addCamera2(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        } else {
            Host.addCamera1();
        }
        controller = Robolectric.buildActivity(screen).setup();
        Host.idle(0);
        return controller.get();
    }

    /** Taps record twice; between the taps exactly one new clip is recorded, and is returned. */
    private File recordOnce(Activity activity) {
        ImageView record = activity.findViewById(R.id.iv_record);
        List<File> before = clips();
        record.performClick();
        assertTrue(recorder(activity).isRecording());
        // While recording, the button shows camclick. The new clip is already listed before the
        // second tap, so the screen creates its file when recording starts.
        assertEquals(R.drawable.camclick, shadowOf(record.getDrawable()).getCreatedFromResId());
        List<File> after = clips();
        after.removeAll(before);
        assertEquals(1, after.size());
        record.performClick();
        assertFalse(recorder(activity).isRecording());
        return after.get(0);
    }

    /** The saved clips: <prefix>_<millis>.mp4 in the screens' video folder. */
    private static List<File> clips() {
        File folder = new File(AppUtils.getOutputFolder(Host.context()), Host.context().getString(R.string.glitch_video));
        // The prefix is spliced into the regex as it is, so a name must be prefix, underscore,
        // digits and ".mp4", e.g. P_12345.mp4 for a prefix P. The copy into an ArrayList makes the
        // list mutable for recordOnce's removeAll, which the list from Arrays.asList refuses.
        return new ArrayList<>(Arrays.asList(folder.listFiles((dir, name) -> name.matches(AppUtils.getFilePrefix(Host.context()) + "_\\d+\\.mp4"))));
    }

    /** Taps the local button, leaves for the picker and comes back with the given answer. */
    private void answerPick(Activity activity, int resultCode, Intent data) {
        activity.findViewById(R.id.iv_local).performClick();
        assertEquals(111, Host.answer(controller, resultCode, data));
    }

    private static void selectFilter(Activity activity, int index) {
        RecyclerView strip = activity.findViewById(R.id.rv_filters);
        strip.scrollToPosition(index);
        // A RecyclerView off screen lays nothing out by itself, so after scrollToPosition it is
        // measured and laid out at 1080×300 to create the holder at index. Without this step,
        // findViewHolderForAdapterPosition gives null.
        strip.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(300, EXACTLY));
        strip.layout(0, 0, 1080, 300);
        strip.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    private static void assertCameraPreviewing(Activity activity) throws Exception {
        Object renderer = recorder(activity).getRenderer();
        // camera2 counts as previewing once its renderer holds a capture session; camera1 counts
        // once Robolectric's shadow of its Camera reports previewing.
        if (activity instanceof VideoActivity) {
            assertTrue(renderer instanceof Camera2Renderer);
            assertNotNull(Host.field(renderer, "captureSession"));
        } else {
            assertTrue(renderer instanceof Camera1Renderer);
            assertTrue(shadowOf((Camera) Host.field(renderer, "camera")).isPreviewing());
        }
    }

    private static VideoRecorder recorder(Activity activity) {
        // Both screens keep their live recorder in a static field, so it is read off the class and
        // always reflects whichever screen of that class last set it.
        return activity instanceof VideoActivity ? VideoActivity.recorder : VideoFilterActivity.recorder;
    }

    private static FilterItem filter(Activity activity) {
        return activity instanceof VideoActivity ? VideoActivity.currentFilter : VideoFilterActivity.filterItem;
    }

    /** Filter index's shader; the 30 shaders differ, so it tells which filter a render is. */
    private static String shader(int index) {
        // Builds a fresh FilterEngine and compares shader text, so no engine inside the screen is
        // needed.
        return new FilterEngine(Host.context(), true).getFilter(index).getFragmentShader();
    }
}
