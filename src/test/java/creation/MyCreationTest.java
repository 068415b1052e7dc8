/*
 * Seeds two photos with distinct modification times and one registered video in the creation
 * folders, then opens My Creation. Tapping a row opens the matching preview with that row's path,
 * the more icon shares through a chooser, and delete asks for confirmation first. Cancel keeps the
 * file; ok removes only that file and its row. The shadowed media scanner answers at once, so code
 * that waits on a scan callback carries on within the test.
 */
package creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;
import util.AppUtils;
import wda.videoeffects.effectvideo.glitchvideoeffect.R;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.MyCreationActivity;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.PhotoPreviewActivity;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.VideoPreviewActivity;

/** My Creation lists each folder in its tab; a row opens its preview, shares and deletes its own file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyCreationTest.MediaScanner.class)
public class MyCreationTest {
    /** The host's part: a media scanner that calls back with the file's Uri, as a device's does. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Only the first path is answered, and it is answered synchronously inside scanFile
            // itself.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    private MyCreationActivity activity;

    /** The tab's list, laid out tall enough for every row. */
    private RecyclerView tab(int position, String title) {
        // Goes through the pager's adapter so the fragment behind the tab is reached by position,
        // and the title confirms which tab it is.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(title, pages.getPageTitle(position));
        RecyclerView list = pages.getItem(position).getView().findViewById(R.id.rv_creation);
        // A RecyclerView that has not been laid out has no children. Measuring it exactly at 480
        // by 5000 and laying it out binds every row, so getChildCount counts them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        return list;
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so successive calls read the
        // started screens in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsListTheFoldersAndRowsOpenShareAndDeleteTheirOwnFile() throws Exception {
        Host.launcherStarted();
        Context context = Host.context();
        String output = AppUtils.getOutputFolder(context) + File.separator;
        File older = new File(output + context.getString(R.string.glitch_photo), "older.jpg");
        File newer = new File(older.getParentFile(), "newer.jpg");
        older.getParentFile().mkdirs();
        older.createNewFile();
        newer.createNewFile();
        // Timestamps of 1,000,000 and 2,000,000 ms make newer the more recent file, and the checks
        // below find older at row 1, after newer.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        File clip = new File(output + context.getString(R.string.glitch_video), "clip.mp4");
        Host.video(clip);
        activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();

        RecyclerView photos = tab(0, "Photo");
        RecyclerView videos = tab(1, "Video");
        assertEquals(2, photos.getChildCount());
        assertEquals(1, videos.getChildCount());

        photos.getChildAt(1).performClick();
        Intent preview = started();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(older.getPath(), preview.getStringExtra("path"));
        // Building the preview from the captured intent shows how it looks when opened from My
        // Creation: no bottom bar, only the back button.
        View shown = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get().getWindow().getDecorView();
        assertEquals(View.GONE, shown.findViewById(R.id.linear_bottom).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.imgBack).getVisibility());

        videos.getChildAt(0).performClick();
        preview = started();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(clip.getPath(), preview.getStringExtra("path"));
        // The default passed here is true, so a false result proves the extra was sent as false.
        assertFalse(preview.getBooleanExtra("isShow", true));

        photos.getChildAt(1).findViewById(R.id.ivMore).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared Uri is the tapped row's own file, not the first row's.
        assertEquals(Uri.fromFile(older), share.getParcelableExtra(Intent.EXTRA_STREAM));

        photos.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).performClick();
        assertTrue(older.exists());
        // Re-lays out the tab after cancel to confirm the list still has both rows.
        assertEquals(2, tab(0, "Photo").getChildCount());
        photos.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        // Ok removed only the tapped file, which leaves newer and one row.
        assertEquals(1, tab(0, "Photo").getChildCount());
    }
}
