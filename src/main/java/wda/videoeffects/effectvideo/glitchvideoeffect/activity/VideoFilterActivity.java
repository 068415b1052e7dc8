/*
 * Runs a camera screen that shows a live camera preview through a chosen filter, records that view
 * to an mp4 file, or swaps the camera for a video picked from the gallery. The static recorder and
 * filterItem are shared by the lifecycle methods and click handlers. openCamera builds a camera
 * recorder carrying the current filter, onActivityResult replaces it with a file recorder, and the
 * filter list swaps filterItem on whichever recorder is current. A record tap goes through
 * startRecording, and the next tap goes through finishRecording, which stops and releases the
 * recorder and opens VideoPreviewActivity after a delay. Filters in lockedFilterIds can be
 * recorded only when SharedPreferences marks them unlocked.
 */
package wda.videoeffects.effectvideo.glitchvideoeffect.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ezandroid.ezfilter.environment.RenderViewHelper;
import cn.ezandroid.ezfilter.environment.SurfaceFitView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import example.ui.LauncherActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.share.FilterAdapter;

import builder.RecorderBuilder;

import engine.FilterEngine;

import render.FilterBase;
import render.FilterItem;
import render.VideoRecorder;

import util.ActivityHelper;
import util.AppUtils;
import util.FilterChangeListener;
import util.GalleryLauncher;

public class VideoFilterActivity extends AppCompatActivity {


    private RelativeLayout progressBar;
    private SurfaceFitView renderView;
    private FilterAdapter filtersAdapter;
    private RecyclerView filtersList;
    private ImageView recordButton;
    private ImageView switchButton;
    private ImageView closeButton;
    private ImageView filtersButton;
    private ImageView localButton;

    private TextView timerText;
    private Camera camera;
    private Context context;

    private FilterEngine filterSource;
    private int[] filterTypes;
    public static FilterItem filterItem;
    public static VideoRecorder recorder;
    /**
     * Last snapped device rotation, one of 0, 90, 180 or 270, written by OrientationListener
     * through computeRotation; it starts at 0, not ORIENTATION_UNKNOWN, so the first reading is
     * compared against 0.
     */
    private int orientation;
    private OrientationListener orientationListener;
    private ActivityHelper helper;
    /**
     * Last type picked in the filter list, starting at 0; the record button tests it against
     * lockedFilterIds and isFilterUnlocked.
     */
    int selectedFilter = 0;
    /**
     * True from the gallery tap until a cancel, failure, close or finished recording; while true,
     * onResume does not reopen the camera, so a loaded gallery video keeps the render view.
     */
    private boolean pickingVideo;


    /**
     * The fields assigned here are declared below without initializers, so these are their
     * starting values; cameraId 0 makes onResume open the first camera.
     */
    public VideoFilterActivity() {
        pickingVideo = false;
        cameraId = 0;
        videoPath = null;
        lockedFilterIds = new ArrayList<>();
    }

    private InterstitialAd interstitialAd;

    private int cameraId;
    String videoPath;
    // filters that can only be used for recording once unlocked
    ArrayList<Integer> lockedFilterIds;


    /**
     * Stops the preview before release and nulls the field, so a second call, such as onPause
     * after a gallery load, does nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Portrait only: the back camera uses the sensor's own orientation, and the front camera uses
     * 360 minus it (sensor 270 gives 90). Landscape uses 0. Preview and picture size are set to
     * 1280x720 where the camera lists it; otherwise the camera's own sizes stay.
     */
    private void configureCamera() {
        Camera.Parameters cameraParameter = camera.getParameters();

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            cameraParameter.set("orientation", "portrait");
            // The "rotation" parameter is fixed at 270 for the front camera and 90 otherwise,
            // apart from the sensor value used for the display below.
            cameraParameter.set("rotation", cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            camera.setDisplayOrientation(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 360 - cameraInfo.orientation : cameraInfo.orientation);
        } else {
            cameraParameter.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
        }
        // Camera.Size compares by width and height, so a freshly built 1280x720 size matches a
        // listed one.
        if (cameraParameter.getSupportedPreviewSizes().contains(camera.new Size(1280, 720))) {
            cameraParameter.setPreviewSize(1280, 720);
        }
        if (cameraParameter.getSupportedPictureSizes().contains(camera.new Size(1280, 720))) {
            cameraParameter.setPictureSize(1280, 720);
        }
        cameraParameter.setJpegQuality(100);
        List<String> supportedFocusModes = cameraParameter.getSupportedFocusModes();
        if (supportedFocusModes != null && supportedFocusModes.contains("auto")) {
            cameraParameter.setFocusMode("auto");
        }
        // Set after "auto" so that continuous-picture wins when the camera lists both.
        if (supportedFocusModes != null && supportedFocusModes.contains("continuous-picture")) {
            cameraParameter.setFocusMode("continuous-picture");
        }
        // None of the changes above reach the camera until this call.
        camera.setParameters(cameraParameter);
    }

    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Builds <output folder>/<glitch_video string>/<prefix>_<millis>.mp4, for example
     * prefix_1000.mp4 at 1000 ms, and points the recorder at it before starting.
     */
    private String startRecording() {
        final String path = AppUtils.getOutputFolder(context) + File.separator + getString(wda.videoeffects.effectvideo.glitchvideoeffect.R.string.glitch_video);
        final String fileName = AppUtils.getFilePrefix(context) + "_" + System.currentTimeMillis() + ".mp4";
        File file = new File(path);
        // mkdir creates only the last folder, so the output folder from AppUtils must already
        // exist.
        if (!file.exists()) {
            file.mkdir();
        }
        // A failure to start is shown as a toast and logged, not thrown; the caller checks
        // isRecording afterwards.
        try {
            recorder.setOutputPath(path + File.separator + fileName);
            recorder.startRecording();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("ERRoRRRRRRR", e.toString());
        }
        // The path is returned even when starting failed, and the record handler keeps it in
        // videoPath for finishRecording.
        return path + File.separator + fileName;
    }

    /**
     * Releases the current camera before opening the next, and openCamera then rebuilds the
     * recorder for the new camera.
     */
    private void switchCamera() {
        // Cycles through the camera ids: with two cameras 0 becomes 1 and 1 becomes 0, and with
        // one camera the id stays 0.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        releaseCamera();
        openCamera(cameraId);
    }

    private void bindViews() {
        progressBar = (RelativeLayout) findViewById(wda.videoeffects.effectvideo.glitchvideoeffect.R.id.progress_bar);
        renderView = (SurfaceFitView) findViewById(wda.videoeffects.effectvideo.glitchvideoeffect.R.id.render_view);
        recordButton = (ImageView) findViewById(wda.videoeffects.effectvideo.glitchvideoeffect.R.id.iv_record);
        switchButton = (ImageView) findViewById(wda.videoeffects.effectvideo.glitchvideoeffect.R.id.iv_switch);
        closeButton = (ImageView) findViewById(wda.videoeffects.effectvideo.glitchvideoeffect.R.id.iv_close);
        filtersButton = (ImageView) findViewById(wda.videoeffects.effectvideo.glitchvideoeffect.R.id.iv_filters);
        localButton = (ImageView) findViewById(wda.videoeffects.effectvideo.glitchvideoeffect.R.id.iv_local);
        filtersList = (RecyclerView) findViewById(wda.videoeffects.effectvideo.glitchvideoeffect.R.id.rv_filters);
        LinearLayout bottomPanel = (LinearLayout) findViewById(wda.videoeffects.effectvideo.glitchvideoeffect.R.id.bottom_panel);
        timerText = (TextView) findViewById(wda.videoeffects.effectvideo.glitchvideoeffect.R.id.timerValue);

        // Lays the filter thumbnails out in a single horizontal row.
        filtersList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));


    }

    /**
     * Handles the gallery pick sent with request code 111 by the local button. On success it moves
     * the render view from the camera to the chosen video and starts that video on filter 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 is the request code used when picking a video from the gallery
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                renderView.setVisibility(View.VISIBLE);
                renderView.setRenderMode(1);
                // FIT_CENTER shows the whole video; the camera path and the close button use
                // CENTER_CROP.
                renderView.setScaleType(RenderViewHelper.ScaleType.FIT_CENTER);

                // The camera is released, and only the close button is left to bring it back,
                // through openCamera(0).
                releaseCamera();
                closeButton.setVisibility(View.VISIBLE);
                localButton.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);


                // The outgoing recorder drops the current filterItem before it is released. The
                // camera was already released above.
                recorder.removeFilter(filterItem);
                recorder.release();
                recorder.detachRender((FilterBase) filterItem);
                recorder = null;

                // video
                recorder = RecorderBuilder.fromVideo(uri).into(renderView);

                // The new file-based recorder drops the old filterItem before filterItem is
                // reset to filter 0.
                recorder.removeFilter(filterItem);
                // The file recorder starts on filter type 0, whatever was selected before.
                filterItem = filterSource.getFilter(0);
                recorder.addFilter(filterItem);

            } else if (resultCode == RESULT_CANCELED) {
                // onActivityResult runs before onResume, so clearing the flag here lets that
                // onResume reopen the camera.
                pickingVideo = false;
                Toast.makeText(context, "Cancelled video load", Toast.LENGTH_SHORT).show();
            } else {
                pickingVideo = false;
                Toast.makeText(context, "Sorry! Failed to load video", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unmutes the microphone through setMicMuted after the back press has been handled.
        setMicMuted(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(wda.videoeffects.effectvideo.glitchvideoeffect.R.layout.activity_video_camera);
        // initAds must come first, because loadInterstitial does nothing while interstitialAd is
        // null.
        initAds(this);
        loadInterstitial();
        bindViews();

        // Camera preview fills the view and crops the overflow; a gallery video switches this to
        // FIT_CENTER.
        renderView.setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);
        renderView.setRenderMode(1);
        orientationListener = new OrientationListener(this);

        // Filter types that need an unlock flag before recording; the record button checks the
        // current selection against this list.
        lockedFilterIds.add(4);
        lockedFilterIds.add(10);
        lockedFilterIds.add(11);
        lockedFilterIds.add(15);
        lockedFilterIds.add(16);
        lockedFilterIds.add(23);
        lockedFilterIds.add(25);
        lockedFilterIds.add(26);
        lockedFilterIds.add(29);

        setClickListeners();

        // Passes every touch position to the filter engine and consumes the event. Touches arrive
        // only after onCreate returns, when filterSource has been assigned.
        renderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                filterSource.setTouchPoint((int) event.getX(), (int) event.getY());
                return true;
            }
        });
        filterSource = new FilterEngine(context, false);
        // The first filter shown is type 1, and openCamera attaches it to the camera recorder.
        filterItem = filterSource.getFilter(1);
        filterTypes = filterSource.filters;
        // Each selection moves the chosen filter onto the current recorder, camera or file, since
        // recorder is read at tap time.
        filtersAdapter = new FilterAdapter(context, filterTypes, new FilterChangeListener() {
            @Override
            public void onFilterSelected(int filterItemType) {
                // The previous filterItem is removed before the field is replaced. selectedFilter
                // is what the record button checks against the locked list.
                recorder.removeFilter(filterItem);
                // you can get used fiter with `filterItem`
                filterItem = filterSource.getFilter(filterItemType);
                recorder.addFilter(filterItem);
                selectedFilter = filterItemType;
            }
        });

        // set adapter
        this.filtersList.setAdapter(filtersAdapter);


        orientationListener.enable();

        helper = new ActivityHelper(context);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static recorder holds the render view, and with it this activity.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released in onPause so that onResume can open it again.
        orientationListener.disable();
        releaseCamera();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while a gallery pick is pending or a gallery video is playing, so the file
        // recorder stays in place.
        if (!pickingVideo) {
            openCamera(cameraId);
            // Resets the timer label each time the camera is reopened.
            timerText.setText(wda.videoeffects.effectvideo.glitchvideoeffect.R.string.timerVal);
        }

    }

    /**
     * Releases the static recorder, which ends a recording left running, and replaces it, carrying
     * the current filterItem into the new one. This file name is built apart from the one in
     * startRecording, so the two carry different timestamps.
     */
    private void openCamera(int camId) {
        camera = Camera.open(camId);
        configureCamera();
        final String path = AppUtils.getOutputFolder(context) + File.separator + getString(wda.videoeffects.effectvideo.glitchvideoeffect.R.string.glitch_video);
        final String fileName = AppUtils.getFilePrefix(context) + "_" + System.currentTimeMillis() + ".mp4";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        // The old recorder, camera or file, is released before the new one replaces it in the
        // static field.
        if (recorder != null) {
            recorder.release();
        }
        recordButton.setImageResource(wda.videoeffects.effectvideo.glitchvideoeffect.R.drawable.cam);
        // The recorder uses the preview size that configureCamera settled on, 1280x720 where
        // supported, and starts with the current filterItem.
        recorder = RecorderBuilder.fromCamera(camera, camera.getParameters().getPreviewSize())
                .addFilter(filterItem)
                .registerTarget(path + File.separator + fileName, true, true)
                .into(renderView);

    }

    /**
     * Loads only while isLoaded() reports false. showInterstitial shows only when isLoaded() reports true.
     */
    private void loadInterstitial() {
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void setClickListeners() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCamera();
            }
        });
        // Leaves gallery mode: restores the local and switch buttons, CENTER_CROP and camera 0,
        // and openCamera releases the file recorder.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickingVideo = false;
                closeButton.setVisibility(View.GONE);
                localButton.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);

                renderView.setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);
                cameraId = 0;
                openCamera(0);
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // While recording, the tap finishes the current clip. Otherwise it starts one
                    // unless the selected filter is locked and not unlocked, in which case the tap
                    // does nothing.
                    if (recorder.isRecording()) {
                        progressBar.setVisibility(View.VISIBLE);
                        finishRecording(videoPath);
                        recordButton.setImageResource(wda.videoeffects.effectvideo.glitchvideoeffect.R.drawable.cam);
                    } else {
                        // Example: with selectedFilter 10, which is in the list, recording starts
                        // only if the "pos10" flag is true; for type 3 it starts at once.
                        if (!lockedFilterIds.contains(selectedFilter) || isFilterUnlocked(selectedFilter)) {
                            videoPath = startRecording();
                            // Because startRecording reports failure only by toast, the icon
                            // changes only when the recorder confirms it is recording.
                            if (recorder.isRecording()) {
                                recordButton.setImageResource(wda.videoeffects.effectvideo.glitchvideoeffect.R.drawable.camclick);
                            }
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("ERRoRRRRRRR", e.toString());
                }


            }
        });
        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows or hides the filter strip, and the arrow icon switches to match.
                if (filtersList.getVisibility() == View.VISIBLE) {
                    filtersList.setVisibility(View.GONE);
                    filtersButton.setImageResource(wda.videoeffects.effectvideo.glitchvideoeffect.R.drawable.upper);
                } else {
                    filtersList.setVisibility(View.VISIBLE);
                    filtersButton.setImageResource(wda.videoeffects.effectvideo.glitchvideoeffect.R.drawable.down);

                }

            }
        });
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before launching the picker so that the onResume after returning
                // does not reopen the camera.
                pickingVideo = true;

                GalleryLauncher.pickVideo(context, 111);
            }
        });
    }

    /**
     * Reads "pos" plus the id from the "Mypreff" preferences in private mode, so type 23 reads
     * "pos23"; a missing key counts as locked.
     */
    boolean isFilterUnlocked(int id) {
        SharedPreferences prefs = getSharedPreferences("Mypreff", 0);
        boolean isUnlocked = prefs.getBoolean("pos" + id, false);
        return isUnlocked;

    }

    /**
     * Snaps a raw sensor angle to 0, 90, 180 or 270, holding the current value while the new
     * reading is within 50 degrees of it on the circle. Example: existing 0 and proposed 340 give
     * a circular distance of 20, so 0 is kept. Existing 0 and proposed 100 give 100, and
     * (100+45)/90*90 is 90.
     */
    private int computeRotation(int proposedOrientation, int existingOrientation) {
        Integer result = null;
        if (existingOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int diff = Math.abs(proposedOrientation - existingOrientation);
            if (Math.min(diff, 360 - diff) < 50) {
                result = existingOrientation;
            }
        }
        if (result == null) {
            result = proposedOrientation;
        }
        // The +45 rounds to the nearest quarter turn and % 360 folds 360 back to 0: 350 becomes
        // 395/90*90 = 360, which becomes 0.
        return (result + 45) / 90 * 90 % 360;
    }


    /**
     * Changes the microphone mute state only when it differs from the requested one.
     */
    private void setMicMuted(final boolean mute) {
        final AudioManager mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        int originalMode = mAudioManager.getMode();
        // The change is made in communication mode, and the caller's original mode is restored
        // afterwards.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        final boolean isMicMute = mAudioManager.isMicrophoneMute();
        if (isMicMute != mute) {
            mAudioManager.setMicrophoneMute(mute);
        }
        // Restore AudioManager to original mode
        mAudioManager.setMode(originalMode);
    }

    /**
     * Stops and releases the recorder at once. The UI reset and the jump to the preview run 1500
     * ms later on the main thread, with the progress overlay shown in between.
     */
    private void finishRecording(final String path) {
        recorder.stopRecording();
        recorder.release();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                progressBar.setVisibility(View.GONE);

                AppUtils.showToast(context, "Video saved successfully..");
                pickingVideo = false;
                setMicMuted(false);
                closeButton.setVisibility(View.GONE);
                localButton.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);
                renderView.setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);

                // "path" and "isShow" are the extras VideoPreviewActivity reads in onCreate; true
                // shows its bottom bar and save button.
                Intent intent = new Intent(context, VideoPreviewActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("isShow", true);
                startActivity(intent);


                // Shown only if an interstitial has finished loading; otherwise the preview opens
                // without an ad.
                showInterstitial();

            }
        }, 1500);


    }


    /**
     * Creates the interstitial with the unit id from LauncherActivity's static ad config, and the
     * listener loads a replacement after each close.
     */
    private void initAds(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            // Loads the next interstitial from onAdClosed, so one is ready for the following
            // recording.
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }

            @Override
            public void e() {
            }

            @Override
            public void d() {
            }
        });
    }

    /**
     * Feeds each known angle to computeRotation together with the last snapped value, so small
     * wobbles around a quarter turn do not change orientation.
     */
    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation != ORIENTATION_UNKNOWN) {
                VideoFilterActivity.this.orientation = VideoFilterActivity.this.computeRotation(orientation, VideoFilterActivity.this.orientation);
            }
        }
    }
}
