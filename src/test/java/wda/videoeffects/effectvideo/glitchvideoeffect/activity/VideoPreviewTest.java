/*
 * setUp makes clip.mp4 in the external files folder through Host.video, keeping both the file and
 * the Uri that Host.video returns. Each test opens VideoPreviewActivity through open(), which adds
 * the file's path as the "path" extra. The player is read off the PlayerView, so the checks see
 * what the screen actually plays.
 */
package wda.videoeffects.effectvideo.glitchvideoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;
import wda.videoeffects.effectvideo.glitchvideoeffect.R;

/** The video preview plays its file, shows its bar as asked, keeps its position, deletes and shares. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {
    private File file;
    private Uri uri;

    @Before
    public void setUp() throws Exception {
        Host.launcherStarted();
        file = new File(Host.context().getExternalFilesDir(null), "clip.mp4");
        uri = Host.video(file);
    }

    private ActivityController<VideoPreviewActivity> open(Intent intent) {
        // setup() takes the screen through create, start and resume; the caller's extras ride in
        // the same intent as the path.
        return Robolectric.buildActivity(VideoPreviewActivity.class, intent.putExtra("path", file.getPath())).setup();
    }

    private static Player player(Activity activity) {
        return ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    @Test
    public void playsTheFileAndKeepsItsPositionAcrossRecreation() {
        ActivityController<VideoPreviewActivity> controller = open(new Intent());
        Player player = player(controller.get());
        assertEquals(file.getPath(), player.getCurrentMediaItem().playbackProperties.uri.getPath());
        // Seeking to 1200 and then recreating must give a new player on the same file, in the
        // first window, at 1200, so the screen saves and restores its playback position.
        player.seekTo(1200);
        controller.recreate();
        Player recreated = player(controller.get());
        assertEquals(file.getPath(), recreated.getCurrentMediaItem().playbackProperties.uri.getPath());
        assertEquals(0, recreated.getCurrentWindowIndex());
        assertEquals(1200, recreated.getCurrentPosition());
    }

    @Test
    public void isShowFalseShowsBackOnlyWhileTheDefaultShowsTheBarAndHome() {
        // With no isShow extra the screen shows the bottom bar and save, and hides back as
        // INVISIBLE, which keeps its space. isShow false flips all three, with the bar going to
        // GONE.
        Activity back = open(new Intent().putExtra("isShow", false)).get();
        assertEquals(View.GONE, back.findViewById(R.id.linear_bottom).getVisibility());
        assertEquals(View.INVISIBLE, back.findViewById(R.id.save).getVisibility());
        assertEquals(View.VISIBLE, back.findViewById(R.id.imgBack).getVisibility());
        Activity bar = open(new Intent()).get();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.linear_bottom).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.save).getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.imgBack).getVisibility());
    }

    @Test
    public void sharesAndDeletesTheFile() {
        Activity activity = open(new Intent()).get();
        activity.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream must equal the Uri that Host.video gave, so the screen shares that
        // same Uri for this file.
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.findViewById(R.id.ivDelete).performClick();
        // Delete only asks first: the file is removed and the screen finishes only after txt_ok in
        // the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }
}
