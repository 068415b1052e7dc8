/*
 * Shows the video subfolder and opens a tapped video in VideoPreviewActivity, passing its path as
 * "path" and false as "isShow".
 */
package creation;

import android.content.Intent;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.VideoPreviewActivity;

/**
 * The saved videos.
 */
public class VideoCreationFragment extends CreationFragment {
    @Override
    int getFolderNameId() {
        return R.string.glitch_video;
    }

    /** isShow false: an existing file gets no share or delete bar, only a back button. */
    @Override
    void openPreview(String path) {
        startActivity(new Intent(getContext(), VideoPreviewActivity.class).putExtra("path", path).putExtra("isShow", false));
    }
}
