/*
 * Shows the photo subfolder and opens a tapped photo in PhotoPreviewActivity, passing its path as
 * the "path" extra.
 */
package creation;

import android.content.Intent;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.PhotoPreviewActivity;

/**
 * The saved photos.
 */
public class PhotoCreationFragment extends CreationFragment {
    @Override
    int getFolderNameId() {
        return R.string.glitch_photo;
    }

    @Override
    void openPreview(String path) {
        startActivity(new Intent(getContext(), PhotoPreviewActivity.class).putExtra("path", path));
    }
}
