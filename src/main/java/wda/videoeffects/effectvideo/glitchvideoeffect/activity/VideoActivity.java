/*
 * Runs a screen that shows camera or gallery video through a selectable filter and records the
 * filtered output to an mp4. Camera2 opens a device chosen by its position in the id list, and its
 * callback builds the static VideoRecorder that joins the render view with the current FilterItem.
 * Picking a gallery video closes the camera and rebuilds that recorder from the chosen Uri. The
 * filter list swaps the filter on whichever recorder is live, and the record button starts or
 * stops it. Some filter positions record only when a saved preference flag is set. After a stop, a
 * delayed step opens VideoPreviewActivity with the saved path and shows an interstitial ad.
 */
package wda.videoeffects.effectvideo.glitchvideoeffect.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ezandroid.ezfilter.environment.RenderViewHelper;
import cn.ezandroid.ezfilter.environment.SurfaceFitView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import engine.FilterEngine;

import example.ui.LauncherActivity;

import render.FilterBase;
import render.FilterItem;
import render.VideoRecorder;

import builder.RecorderBuilder;

import app.share.FilterAdapter;

import util.ActivityHelper;
import util.ActivityStyler;
import util.AppUtils;
import util.FilterChangeListener;
import util.GalleryLauncher;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * The camera2 classes used below exist from Lollipop (API 21) on, which this annotation declares
 * to lint.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoActivity extends AppCompatActivity {


    /**
     * Position of the filter last picked in the list; the record button checks it against
     * lockedFilters.
     */
    int filterIndex=0;
    private RelativeLayout progressBar;
    private SurfaceFitView renderView;
    private FilterEngine filterEngine;
    private ActivityHelper activityHelper;
    private OrientationListener orientationListener;
    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    /**
     * Set when the gallery picker launches and cleared on cancel, failure or close; while it is
     * true, onResume does not reopen the camera.
     */
    private boolean pickingVideo;
    private ImageView closeButton;
    private Handler timerHandler = new Handler();
    private ImageView switchButton;
    private CameraCharacteristics cameraCharacteristics;
    private Size previewSize;
    private ImageView localButton;
    private ImageView recordButton;
    private InterstitialAd adInterstitial;
    /**
     * Index into getCameraIdList(), not a camera id; switchCamera cycles it modulo the list
     * length.
     */
    private int cameraIndex;
    private RecyclerView filtersList;
    private FilterAdapter filterAdapter;
    private Context context;
    private ImageView filtersToggleButton;
    private boolean paused = false;
    private TextView timerView;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 111, the code passed to GalleryLauncher.pickVideo, is handled; other
        // codes do nothing.
        switch (requestCode) {
            case 111: {
                if (resultCode == RESULT_OK) {

                    Uri uri = data.getData();
                    renderView.setVisibility(View.VISIBLE);
                    renderView.setRenderMode(1);
                    renderView.setScaleType(RenderViewHelper.ScaleType.FIT_CENTER);


                    // Closing the camera leaves the file-backed recorder as the only source for
                    // the render view.
                    closeCamera();


                    // In video mode only the close button shows; the local and switch buttons stay
                    // hidden until close is pressed.
                    closeButton.setVisibility(View.VISIBLE);
                    localButton.setVisibility(View.GONE);
                    switchButton.setVisibility(View.GONE);

                    // The camera recorder is taken apart (filter removed, released, detached)
                    // before the static field is replaced.
                    recorder.removeFilter(currentFilter);
                    recorder.release();
                    recorder.detachRender((FilterBase) currentFilter);
                    recorder = null;

                    // This recorder reads from the picked Uri and registers no output file; a
                    // later recording gets its path from startRecording.
                    recorder = RecorderBuilder.fromVideo(uri).into(renderView);
                    recorder.removeFilter(currentFilter);

                    // The filter resets to engine index 0 for the loaded video.
                    currentFilter = filterEngine.getFilter(0);
                    recorder.addFilter(currentFilter);
                } else if (resultCode == RESULT_CANCELED) {
                    // Clearing the flag lets the next onResume reopen the camera.
                    pickingVideo = false;
                    Toast.makeText(context, "Cancelled video load", Toast.LENGTH_SHORT).show();
                } else {
                    pickingVideo = false;
                    Toast.makeText(context, "Sorry! Failed to load video", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityStyler.applyStyle(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);
        context = this;


        boolean isVideo = this.getIntent().getBooleanExtra("video", true);
        // Position 29 is the only locked filter: recording with it starts only when the "pos29"
        // preference is true.
        lockedFilters.add(29);
        // The ad is created and requested at once so it can be ready when a recording finishes.
        initInterstitial(this);
        loadAd();


        // Views must be bound before listeners are attached, since both steps dereference the view
        // fields.
        bindViews();

        setClickListeners();

        renderView.setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);
        // Touch coordinates go to the filter engine in view pixels; returning true consumes the
        // event. The listener reads filterEngine only when a touch arrives, after the assignment
        // below.
        renderView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                filterEngine.setTouchPoint((int) event.getX(), (int) event.getY());
                return true;
            }

        });


        orientationListener = new OrientationListener(this);
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        String cameraId = null;
        try {
            cameraId = cameraManager.getCameraIdList()[cameraIndex];
        } catch (Exception e) {
            e.printStackTrace();

        }


        filterEngine = new FilterEngine(context, true);
        // Engine index 1 is the starting filter; onCreate runs before onResume, so it is set
        // before onOpened builds the camera recorder.
        currentFilter = filterEngine.getFilter(1);

        // The callback acts on the static recorder, so it works the same for the camera recorder
        // and the gallery-video recorder.
        filterAdapter = new FilterAdapter(context, filterEngine.filters, new FilterChangeListener() {

            @Override
            public void onFilterSelected(int position) {
                // The old filter is removed before currentFilter is reassigned, so the instance
                // taken off is the one that was added.
                recorder.removeFilter(currentFilter);
                currentFilter = filterEngine.getFilter(position);
                recorder.addFilter(currentFilter);
                filterIndex=position;
            }

        });

        filtersList.setAdapter(filterAdapter);


        // From here the listener keeps the orientation field updated through computeRotation.
        orientationListener.enable();

        activityHelper = new ActivityHelper(context);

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
        // Closing the device here means it must be reopened later, which onResume does unless a
        // gallery pick is pending.
        orientationListener.disable();
        closeCamera();
        paused = false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // On return from the picker the camera stays closed, so the recorder built from the picked
        // video keeps the view.
        if (!pickingVideo) {
            openCamera(cameraIndex);
            startTime = 0;
            timerHandler = new Handler();
            elapsedTime = 0;
            pausedDuration = 0;
            totalTime = 0;

            // The timer text and its counters are reset on each resume that reopens the camera.
            timerView.setText(R.string.timerVal);
        }

    }

    // Elapsed-time updater; created but never scheduled.
    {
        new Runnable() {
            @Override
            public void run() {
                elapsedTime = SystemClock.uptimeMillis() - startTime;
                totalTime = pausedDuration + elapsedTime;
                // Worked example: totalTime 125340 ms gives secs 125, mins 2, secs 5 and 340 ms,
                // shown as "02:05:340".
                int secs = (int) (totalTime / 1000);
                int mins = secs / 60;
                secs = secs % 60;
                int milliseconds = (int) (totalTime % 1000);
                timerView.setText("" + String.format("%02d", mins) + ":"
                        + String.format("%02d", secs) + ":"
                        + String.format("%03d", milliseconds));
                // It reposts itself with no delay, so each run queues the next on the handler's
                // looper.
                timerHandler.postDelayed(this, 0);
            }

        };
    }

    @SuppressLint("MissingPermission")
    private void openCamera(int id) {
        try {
            // The index picks from the camera id list, whatever the ids are.
            cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraManager.getCameraIdList()[id]);

            StreamConfigurationMap map = cameraCharacteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The largest JPEG output by area is the aspect-ratio reference for chooseOptimalSize;
            // a 4000x3000 sensor gives 4:3.
            Size largest = Collections.max(
                    Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)),
                    new SizeComparator());

            int deviceRotation = getWindowManager().getDefaultDisplay().getRotation();
            cameraCharacteristics
                    .get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();
            boolean swappedDimensions = false;
            // All four Surface rotation constants fall into the same case, so swappedDimensions
            // ends up true for every rotation the display reports.
            switch (deviceRotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                case Surface.ROTATION_180:
                case Surface.ROTATION_270:
                    swappedDimensions = true;
                    break;
            }
            Point displaySize = new Point();
            getWindowManager().getDefaultDisplay().getSize(displaySize);
            int rotatedWidth = displaySize.x;
            int rotatedHeight = displaySize.y;
            int width = 1280;
            int height = 720;

            // When swapped, the target becomes 720x1280 and the display axes trade places; a
            // 1080x2340 display then gives bounds of min(2340,1920)=1920 by 1080.
            if (swappedDimensions) {
                rotatedWidth = displaySize.y;
                rotatedHeight = displaySize.x;
                width = 720;
                height = 1280;
            }
            previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), width, height, rotatedWidth > 1920 ? 1920 : rotatedWidth, rotatedHeight > 1080 ? 1080 : rotatedHeight, largest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // cameraHandler runs on the main looper, so cameraCallback runs on the UI thread and
            // may touch views.
            cameraManager.openCamera(cameraManager.getCameraIdList()[id], cameraCallback, cameraHandler);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * A new recorder is built every time a camera opens, with the output path set up front; the
     * previous one is released first, which ends a recording left running.
     */
    private CameraDevice.StateCallback cameraCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {

            String path = AppUtils.getOutputFolder(context) + File.separator +
                    getString(R.string.glitch_video);
            String name = AppUtils.getFilePrefix(context) + '_' + System.currentTimeMillis() + ".mp4";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }

            cameraDevice = camera;
            if (recorder != null) {
                recorder.release();
            }
            // The record icon resets because the new recorder has not started recording.
            recordButton.setImageResource(R.drawable.cam);
            recorder = RecorderBuilder.fromCamera(cameraDevice, previewSize).addFilter(currentFilter).registerTarget(path + File.separator + name, true, true).into(renderView);
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // Clearing the field makes later closeCamera calls do nothing.
            cameraDevice = camera;
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // Closes the failed device and tells the user.
            camera.close();
            Toast.makeText(VideoActivity.this, "Camera failed to open", Toast.LENGTH_SHORT).show();
        }
    };

    private Handler cameraHandler = new Handler(Looper.getMainLooper());
    /**
     * Last snapped device rotation in degrees (0, 90, 180 or 270), written by OrientationListener.
     */
    private int orientation = 0;

    /**
     * A new request is made only when no ad is loaded, so a ready ad is not replaced.
     */
    private void loadAd() {
        if (adInterstitial != null) {
            if (!adInterstitial.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adInterstitial.loadAd(adRequest);
            }
        }
    }


    private void setClickListeners() {


        switchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoActivity.this.switchCamera();
            }
        });


        // Returns from gallery-video mode to the camera: the buttons are restored and camera 0 is
        // opened, whose onOpened rebuilds the camera recorder.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickingVideo = false;
                closeButton.setVisibility(View.GONE);
                localButton.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);


                VideoActivity.this.renderView.setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);
                // Reopens camera 0, and cameraIndex with it.
                cameraIndex = 0;
                openCamera(0);
            }

        });


        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// record video
                try {

                    // Recording: stop and save, then restore camera-mode buttons. Otherwise a
                    // recording is started if the filter is allowed.
                    if (recorder.isRecording()) {
                        progressBar.setVisibility(View.VISIBLE);
                        // onRecordingSaved stops and releases the recorder; the next recorder is
                        // built when a camera opens again.
                        onRecordingSaved(recordedPath);

                        pickingVideo = false;
                        closeButton.setVisibility(View.GONE);
                        localButton.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.VISIBLE);
                        VideoActivity.this.renderView.setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);
                        recordButton.setImageResource(R.drawable.cam);
                    } else {
                        // For a locked position without its flag nothing starts; e.g. filterIndex
                        // 29 with "pos29" false leaves the icon unchanged.
                        if (lockedFilters.contains(filterIndex)) {
                            if (isFilterUnlocked(filterIndex)) {
                                recordedPath = startRecording();
                            }
                        } else {
                            recordedPath = startRecording();
                        }
                        // The icon changes only after checking that recording began, because
                        // startRecording catches its own exceptions.
                        if (recorder.isRecording()) {
                            recordButton.setImageResource(R.drawable.camclick);
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("ERRoRRRRRRR", e.toString());
                }
            }

        });


        filtersToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle icon shows the direction the panel will move next.
                if (filtersList.getVisibility() == View.VISIBLE) {
                    filtersList.setVisibility(View.GONE);
                    filtersToggleButton.setImageResource(R.drawable.upper);
                } else {
                    filtersList.setVisibility(View.VISIBLE);
                    filtersToggleButton.setImageResource(R.drawable.down);
                }
            }

        });


        localButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before launching so onResume, which runs on return from the picker, skips
                // reopening the camera.
                pickingVideo = true;

                GalleryLauncher.pickVideo(context, 111);

            }
        });


    }


    /**
     * Once closed the field is null, so repeated calls do nothing.
     */
    private void closeCamera() {
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }


    /**
     * Shows the ad only when it has loaded; onAdClosed then requests the next one.
     */
    private void showAd() {
        if (adInterstitial != null) {
            if (adInterstitial.isLoaded()) {
                adInterstitial.show();
            }
        }
    }


    /**
     * Path returned by the last startRecording call, passed to the preview screen after stop; null
     * until a recording starts.
     */
    String recordedPath;

    /**
     * Returns the built path even when starting threw, so the caller gets a path whether or not
     * recording began.
     */
    private String startRecording() {

        String path = AppUtils.getOutputFolder(context) + File.separator +
                getString(R.string.glitch_video);
        String name = AppUtils.getFilePrefix(context) + '_' + System.currentTimeMillis() + ".mp4";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        try {


            recorder.setOutputPath(path + File.separator + name);
            recorder.startRecording();


        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("ERRoRRRRRRR", e.toString());
        }
        return (path + File.separator + name);
    }


    private void switchCamera() {
        try {
            // Wraps around the camera list: with two cameras, index 1 becomes (1+1)%2 = 0.
            cameraIndex = (cameraIndex + 1) % cameraManager.getCameraIdList().length;
            closeCamera();
            openCamera(cameraIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void bindViews() {
        progressBar = (RelativeLayout) findViewById(R.id.progress_bar);
        renderView = (SurfaceFitView) findViewById(R.id.render_view);
        recordButton = (ImageView) findViewById(R.id.iv_record);
        switchButton = (ImageView) findViewById(R.id.iv_switch);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        filtersToggleButton = (ImageView) findViewById(R.id.iv_filters);
        localButton = (ImageView) findViewById(R.id.iv_local);
        filtersList = (RecyclerView) findViewById(R.id.rv_filters);
        LinearLayout bottomPanel = (LinearLayout) findViewById(R.id.bottom_panel);
        timerView = (TextView) findViewById(R.id.timerValue);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // The filter list scrolls horizontally in a single row.
        filtersList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Orders sizes by pixel area; the long product keeps large sizes from overflowing int.
     * Example: 1920x1080 against 1280x720 gives 2073600-921600, positive, so 1.
     */
    class SizeComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth()
                    * lhs.getHeight()
                    - (long) rhs.getWidth()
                    * rhs.getHeight());

        }
    }

    /**
     * Adds hysteresis: the current rotation is kept until the raw angle is 50 degrees or more
     * away, measured around the circle. With currentRot 90, orien 130 (delta 40) keeps 90, while
     * orien 150 (delta 60) gives (45+150)/90*90 = 180. With currentRot 0, orien 350 gives
     * min(350,10)=10 and keeps 0. An unknown current value always snaps.
     */
    private int computeRotation(int orien, int currentRot) {
        boolean rotate = true;
        if (currentRot != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int delta = Math.abs(orien - currentRot);
            if (Math.min(delta, 360 - delta) < 50) {
                rotate = false;
            }
        }
        if (rotate) {
            return ((45 + orien) / 90 * 90) % 360;
        }
        return currentRot;
    }

    private long startTime = 0;
    long elapsedTime = 0;
    long pausedDuration = 0;
    long totalTime = 0;

    /**
     * Static so the filter adapter, record button, camera callback and gallery path all act on one
     * recorder.
     */
    public static VideoRecorder recorder;
    public static FilterItem currentFilter;


    /**
     * Switches to communication mode only for the mute change and then restores the earlier mode;
     * the mute state is set only when it differs.
     */
    private void setMicMuted(boolean mute) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int m = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if(audioManager.isMicrophoneMute() != mute){
            audioManager.setMicrophoneMute(mute);
        }
        audioManager.setMode(m);
    }

    private void onRecordingSaved(final String path) {


        // The recorder is stopped and released before the delay, so the file is complete before
        // the preview opens.
        recorder.stopRecording();
        recorder.release();
        // After 1500 ms on the calling thread's looper, the spinner hides and the preview screen
        // opens with the path.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                AppUtils.showToast(context, "Video saved successfully..");
                setMicMuted(false);
                Intent intent = new Intent(context, VideoPreviewActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
                showAd();
            }
        }, 1500);


    }


    /**
     * Keeps options within the max bounds whose height equals width*h/w in integer arithmetic.
     * With a 4000x3000 reference, 1280x960 matches (1280*3000/4000 = 960) and 1280x720 does not.
     * Matches at least width by height are "big enough"; the smallest of them wins, else the
     * largest of the rest.
     */
    private Size chooseOptimalSize(Size[] choices, int width, int height, int maxWidth, int maxHeight, Size aspectRatio) {
        // Collect the supported resolutions that are at least as big as the preview Surface
        Collection<Size> bigEnough = new ArrayList<>();
        Collection<Size> notBigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight &&
                    option.getHeight() == option.getWidth() * h / w) {
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }

        // Pick the smallest of those big enough. If there is no one big enough, pick the
        // largest of those not big enough.
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new SizeComparator());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new SizeComparator());
        } else {

            // When no option fits the bounds and ratio, the first supported size is returned.
            return choices[0];
        }
    }


    /**
     * Sets up the interstitial ad.
     *
     * @param context
     */
    private void initInterstitial(final Context context) {

        adInterstitial = new InterstitialAd(context);
        // The ad unit id is read from the static adConfig on LauncherActivity.
        adInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());

        adInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                // A new ad is requested after each close so the next save can show one.
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {


                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void d() {
            }

            @Override
            public void e() {

            }
        });

    }


    /**
     * Filter positions that record only when their preference flag is set.
     */
    ArrayList<Integer> lockedFilters = new ArrayList<>();

    boolean isFilterUnlocked(int postion) {
        SharedPreferences preferences = getSharedPreferences("Mypreff", MODE_PRIVATE);

        // The key is "pos" plus the position, defaulting to false, so a missing key means locked.
        return preferences.getBoolean("pos"+ postion, false);
    }

    private class OrientationListener extends OrientationEventListener {

        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Unknown readings, such as a device lying flat, are ignored, so the last rotation is
            // kept.
            if (orientation != ORIENTATION_UNKNOWN) {
                VideoActivity.this.orientation = computeRotation(orientation, VideoActivity.this.orientation);
            }
        }

    }

}
