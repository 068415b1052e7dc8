/*
 * Runs a camera preview through a filter pipeline, lets the user swap filters, and saves the
 * filtered frame as a photo. The user can also pick a gallery image, crop it and filter it
 * instead. onResume opens the camera, and the camera callback builds the static currentRender
 * pipeline that carries currentFilter into the render view; onPause closes the camera again.
 * pickingImage is the shared flag that keeps the camera closed, and the bitmap pipeline in place,
 * between the gallery pick and either closing the image or saving it. A capture puts the bitmap in
 * a static holder, starts SaveService, opens the preview screen and then shows an interstitial ad
 * if one is loaded.
 */
package wda.videoeffects.effectvideo.glitchvideoeffect.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.share.FilterAdapter;

import capture.FrameCapturer;

import cn.ezandroid.ezfilter.environment.RenderViewHelper;
import cn.ezandroid.ezfilter.environment.SurfaceFitView;

import com.yalantis.ucrop.UCrop;

import example.ui.LauncherActivity;

import engine.FilterEngine;

import builder.RecorderBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import render.FilterBase;
import render.FilterItem;
import render.FilterRenderer;
import render.FrameListener;
import render.VideoRecorder;

import util.ActivityHelper;
import util.ActivityStyler;
import util.AppUtils;
import util.BitmapHolder;
import util.BitmapLoader;
import util.FilterChangeListener;
import util.GalleryLauncher;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;
import wda.videoeffects.effectvideo.glitchvideoeffect.service.SaveService;

/**
 * The camera2 classes used here need API level 21.
 */
@TargetApi(21)
public class PhotoActivity extends AppCompatActivity {

    private CameraDevice cameraDevice;
    private CameraManager cameraManager;

    private ImageView switchButton, localButton, filtersButton, recordButton, closeButton;
    private RecyclerView filtersList;
    private RelativeLayout progressBar;

    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * This is the one filter attached to currentRender. Every swap removes it before adding the
     * replacement, so only one filter is active at a time.
     */
    public static FilterItem currentFilter;

    private Context context;
    private ActivityHelper cameraHelper;

    int selectedFilterIndex = 0;
    private FilterEngine filterEngine;
    private FilterAdapter filterAdapter;

    private FrameListener filterGroup;
    private SurfaceFitView renderView;
    /**
     * The live pipeline is rebuilt when the camera opens and after a crop, and released in
     * onDestroy.
     */
    public static VideoRecorder currentRender;

    private boolean previewActive = false;
    /**
     * Set when the gallery button is pressed, and cleared when a pick or crop fails or is
     * cancelled, when the image is closed, or after a save. While it is true, onResume skips
     * opening the camera.
     */
    private boolean pickingImage = false;

    /**
     * This is a position in getCameraIdList(), not a camera id.
     */
    private int cameraIndex = 0;
    private OrientationListener orientationListener;
    /**
     * Holds the last snapped orientation, one of 0, 90, 180 or 270, and starts at 0.
     */
    private int deviceOrientation;
    private CameraCharacteristics cameraCharacteristics;
    private Size previewSize;

    /**
     * Camera callbacks are delivered on the main thread, so they can change fields and views
     * directly.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            PhotoActivity.this.cameraDevice = cameraDevice;
            if (PhotoActivity.this.cameraDevice != null) {
                PhotoActivity.this.cameraDevice.close();
                PhotoActivity.this.cameraDevice = null;
            }
        }

        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            cameraDevice.close();
            Toast.makeText(PhotoActivity.this, "Camera failed to open", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // The video file name is the prefix, an underscore, the current time in milliseconds
            // and ".mp4", so two openings in the same millisecond would produce the same name.
            String path = AppUtils.getOutputFolder(context) + File.separator + getString(R.string.glitch_photo);
            final String filename = AppUtils.getFilePrefix(context) + "_" + System.currentTimeMillis() + ".mp4";

            File dir = new File(path);
            // mkdir creates only the last folder of the path, so the folder returned by
            // getOutputFolder must already exist.
            if (!dir.exists()) {
                dir.mkdir();
            }

            PhotoActivity.this.cameraDevice = cameraDevice;
            // While a picked image is shown, the existing pipeline is kept; otherwise it is released
            // and replaced.
            if (!pickingImage) {
                if (currentRender != null) {
                    currentRender.release();
                }
                // The chain builds a camera source sized to previewSize, attaches the current
                // filter, registers the recording target file and renders into renderView.
                currentRender = RecorderBuilder.fromCamera(PhotoActivity.this.cameraDevice, previewSize).addFilter(currentFilter).registerTarget(path + File.separator + filename, true, true).into(renderView);
            }

            // When pickingImage is true, this reads the renderer of the pipeline that is already
            // in place rather than a new camera one.
            FilterRenderer filterRenderer = currentRender.getRenderer();

            // filterGroup changes only when the renderer is a FrameListener; otherwise it keeps
            // its earlier value.
            if (filterRenderer instanceof FrameListener) {
                filterGroup = (FrameListener) filterRenderer;
            }
        }
    };

    /**
     * These filter indexes can only be captured once their unlock flag is set; onCreate adds only
     * index 29.
     */
    ArrayList<Integer> lockedFilterIndexes = new ArrayList<>();

    /**
     * Shows the interstitial only when interstitialAd.isLoaded() returns true. It does nothing if no ad
     * was created.
     */
    private void releaseAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    private void switchCamera() {
        try {
            // The index wraps around the id list, so with two cameras it goes 0, 1, 0. If
            // getCameraIdList throws, nothing has changed yet.
            this.cameraIndex = (this.cameraIndex + 1) % cameraManager.getCameraIdList().length;
            // The current device is closed before the next one is opened, so that two devices are
            // never held at once.
            closeCamera();
            openCamera(this.cameraIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        progressBar = findViewById(R.id.progress_bar);
        renderView = ((SurfaceFitView) findViewById(R.id.render_view));
        recordButton = ((ImageView) findViewById(R.id.iv_record));
        switchButton = ((ImageView) findViewById(R.id.iv_switch));
        localButton = ((ImageView) findViewById(R.id.iv_local));
        filtersButton = ((ImageView) findViewById(R.id.iv_filters));
        closeButton = findViewById(R.id.iv_close);

        filtersList = findViewById(R.id.rv_filters);

        LinearLayout bottom_panel = (LinearLayout) findViewById(R.id.bottom_panel);
        RelativeLayout filters = (RelativeLayout) findViewById(R.id.filters);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        // Filters are shown as a single horizontal row.
        filtersList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 111 is the request code that the gallery button passes to openGallery, so the two values
        // must stay the same.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                Uri data = intent.getData();
                UCrop.Options options = new UCrop.Options();
                options.setToolbarTitle("Edit Image");
                options.setToolbarColor(getResources().getColor(R.color.colorAccent1));
                options.setToolbarWidgetColor(getResources().getColor(R.color.white));
                options.setStatusBarColor(getResources().getColor(R.color.colorAccent1));
                options.setActiveWidgetColor(getResources().getColor(R.color.colorAccent1));
                options.setLogoColor(getResources().getColor(R.color.colorAccent1));
                // Each crop writes to the same temp file in the cache folder, replacing the
                // previous result.
                UCrop uCrop = UCrop.of(data, Uri.parse(getCacheDir().getAbsolutePath() + "/temp"));
                uCrop.withOptions(options);
                uCrop.start(this);
                // pickingImage stays true while the crop screen runs, so returning here does not
                // reopen the camera.
                return;
            } else if (resultCode == RESULT_CANCELED) {
                this.pickingImage = false;
                Toast.makeText(this.context, "Cancelled image load", Toast.LENGTH_SHORT).show();
            } else {
                this.pickingImage = false;
                Toast.makeText(this.context, "Sorry! Failed to load image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                Bitmap croppedBitmap = BitmapLoader.loadBitmap(context, UCrop.getOutput(intent));
                renderView.setVisibility(View.VISIBLE);
                renderView.setRenderMode(1);
                renderView.setScaleType(RenderViewHelper.ScaleType.FIT_CENTER);
                closeCamera();
                closeButton.setVisibility(View.VISIBLE);
                localButton.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);

                // Replace the camera pipeline with one rendering the cropped bitmap
                currentRender.removeFilter(currentFilter);
                currentRender.release();
                // The cast requires currentFilter to be a FilterBase, otherwise it throws
                // ClassCastException.
                currentRender.detachRender((FilterBase) currentFilter);
                currentRender = null;
                currentRender = RecorderBuilder.fromBitmap(croppedBitmap).into(renderView);
                currentRender.removeFilter(currentFilter);
                // A picked image always starts with filter 0, while selectedFilterIndex keeps its
                // earlier value.
                currentFilter = filterEngine.getFilter(0);
                currentRender.addFilter(currentFilter);
                return;
            } else if (resultCode == UCrop.RESULT_ERROR) {
                // As with a cancelled crop below, clearing pickingImage lets onResume reopen the
                // camera.
                this.pickingImage = false;
                Toast.makeText(this.context, UCrop.getError(intent).getMessage(), Toast.LENGTH_SHORT).show();
                return;
            } else {
                this.pickingImage = false;
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        ActivityStyler.applyStyle(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo);
        // initAd must run before loadAd, because loadAd does nothing while interstitialAd is null.
        initAd(this);
        loadAd();
        // context must be set before bindViews, which passes this.context to the
        // LinearLayoutManager.
        this.context = this;

        lockedFilterIndexes.add(29);
        bindViews();
        setupClickListeners();
        renderView.setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);
        renderView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                filterEngine.setTouchPoint((int) motionEvent.getX(), (int) motionEvent.getY());
                // Returning true consumes the down event, so the move events that follow keep
                // reaching this listener.
                return true;
            }
        });
        orientationListener = new OrientationListener(this);
        this.cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String str = cameraManager.getCameraIdList()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        filterEngine = new FilterEngine(context, true);
        // The camera starts with filter 1, unlike the cropped image, which starts with filter 0.
        currentFilter = filterEngine.getFilter(1);
        filterAdapter = new FilterAdapter(context, filterEngine.filters, new FilterChangeListener() {
            @Override
            public void onFilterSelected(int index) {

                // A pipeline must already exist here; currentRender is null until the camera has
                // opened.
                currentRender.removeFilter(currentFilter);
                currentFilter = filterEngine.getFilter(index);
                currentRender.addFilter(currentFilter);
                selectedFilterIndex = index;
            }
        });


        filtersList.setAdapter(filterAdapter);
        orientationListener.enable();

        cameraHelper = new ActivityHelper(this.context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static pipeline holds the render view, and with it this activity.
        if (currentRender != null) {
            currentRender.release();
            currentRender = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        // The camera is released on every pause. onResume reopens it at the same cameraIndex, so
        // the chosen camera is kept.
        closeCamera();
        previewActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While an image is being picked or shown, the camera stays closed and the bitmap pipeline
        // is left in place.
        if (!pickingImage) {
            openCamera(this.cameraIndex);
        }
    }

    @SuppressLint({"MissingPermission"})
    private void openCamera(int cameraId) {
        try {
            // The index picks from the camera id list, whatever the ids are.
            this.cameraCharacteristics = this.cameraManager.getCameraCharacteristics(this.cameraManager.getCameraIdList()[cameraId]);
            StreamConfigurationMap streamConfigurationMap = (StreamConfigurationMap) this.cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The largest JPEG size by area serves as the reference aspect ratio for the preview
            // size.
            Size size = (Size) Collections.max(Arrays.asList(streamConfigurationMap.getOutputSizes(ImageFormat.JPEG)), new SizeComparator());
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            this.cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();
            boolean swappedDimensions = false;
            // Every Surface rotation value sets swappedDimensions, so the swap below always applies.
            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                case Surface.ROTATION_180:
                case Surface.ROTATION_270:
                    swappedDimensions = true;
                    break;
            }
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            int rotatedWidth = point.x;
            int rotatedHeight = point.y;
            // The minimum is 1280x720, or 720 wide by 1280 tall after the swap. The display size
            // is swapped first and then capped. For example, a 1080x2340 display becomes a 2340 by
            // 1080 bound, which is capped to 1920 by 1080.
            int width = 1280;
            int height = 720;
            if (swappedDimensions) {
                rotatedWidth = point.y;
                rotatedHeight = point.x;
                height = 1280;
                width = 720;
            }
            if (rotatedWidth > 1920) {
                rotatedWidth = 1920;
            }
            if (rotatedHeight > 1080) {
                rotatedHeight = 1080;
            }
            this.previewSize = chooseOptimalSize(streamConfigurationMap.getOutputSizes(SurfaceTexture.class), width, height, rotatedWidth, rotatedHeight, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Callbacks are posted on mainHandler, so onOpened runs on the main thread.
            this.cameraManager.openCamera(this.cameraManager.getCameraIdList()[cameraId], this.cameraStateCallback, this.mainHandler);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * An ad is requested only when none is loaded yet. Calling this again after each close keeps
     * one ready for the next save.
     */
    private void loadAd() {
        if (interstitialAd != null) {
            if (!interstitialAd.isLoaded()) {
                interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }
        }
    }

    class SizeComparator implements Comparator<Size> {
        SizeComparator() {
        }

        public int compare(Size size, Size size2) {
            // The areas are multiplied as long values so that large sizes cannot overflow, and
            // signum reduces the result to -1, 0 or 1. For example, 4000x3000 (12,000,000) against
            // 1920x1080 (2,073,600) gives 1.
            return Long.signum((((long) size.getWidth()) * ((long) size.getHeight())) - (((long) size2.getWidth()) * ((long) size2.getHeight())));
        }
    }

    private class OrientationListener extends OrientationEventListener {
        OrientationListener(Context context) {
            super(context);
        }

        public void onOrientationChanged(int orientation) {
            // The listener reports ORIENTATION_UNKNOWN when the device lies flat; those readings
            // are ignored.
            if (orientation != ORIENTATION_UNKNOWN) {
                deviceOrientation = computeRotation(orientation, deviceOrientation);
            }
        }
    }

    // Snaps the orientation to the nearest multiple of 90 once it is at least 50 degrees away from the last value
    private int computeRotation(int orientation, int currentRotation) {
        boolean rotate = true;
        Integer snapped = null;
        if (currentRotation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int delta = Math.abs(orientation - currentRotation);
            // The distance is measured around the circle. From 0, a reading of 350 is 10 away and
            // a reading of 320 is 40 away, so both keep 0; a reading of 60 is 60 away, so it snaps
            // to (105/90)*90 = 90.
            if (Math.min(delta, 360 - delta) < 50) {
                rotate = false;
            }
            if (rotate) {
                snapped = Integer.valueOf(((orientation + 45) / 90) * 90);
            }
            if (snapped != null) {
                // The modulo wraps 360 to 0. For example, from 90 a reading of 350 is 100 away and
                // snaps to (395/90)*90 = 360, which becomes 0.
                return snapped.intValue() % 360;
            }
            return currentRotation;
        }
        // This line is reached only when the stored rotation is unknown; deviceOrientation starts
        // at 0, so listener calls take the branch above.
        return (((orientation + 45) / 90) * 90) % 360;
    }

    private void setupClickListeners() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchCamera();

            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A locked filter without its unlock flag makes the click do nothing.
                if (lockedFilterIndexes.contains(selectedFilterIndex) && !isFilterUnlocked(selectedFilterIndex)) {

                } else {
                    // The spinner is hidden again in SaveImageTask.onPostExecute.
                    progressBar.setVisibility(View.VISIBLE);
                    currentRender.captureBitmap(new FrameCapturer.BitmapCallback() {
                        @Override
                        public void onBitmapAvailable(Bitmap bitmap) {

                            // execute is posted to the UI thread, because an AsyncTask must be
                            // started from the main thread.
                            PhotoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new SaveImageTask(bitmap).execute();
                                }
                            });
                        }
                    },true);
                    renderView.requestRender();
                }

            }
        });


        this.filtersButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (filtersList.getVisibility() == View.VISIBLE) {
                    filtersList.setVisibility(View.GONE);
                    filtersButton.setImageResource(R.drawable.upper);
                } else {
                    filtersList.setVisibility(View.VISIBLE);
                    filtersButton.setImageResource(R.drawable.down);
                }
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With pickingImage cleared, onOpened releases the bitmap pipeline and builds a
                // camera pipeline in its place.
                pickingImage = false;
                closeButton.setVisibility(View.GONE);
                localButton.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);
                renderView.setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);

                // Reopens camera 0, and cameraIndex with it.
                cameraIndex = 0;
                openCamera(0);
            }
        });

        this.localButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The flag is set before the gallery opens, so the pause and resume around it do
                // not reopen the camera.
                pickingImage = true;

                GalleryLauncher.openGallery(context, 111);
            }
        });
    }

    private void closeCamera() {
        // The null check lets onPause, switchCamera and the crop result all call this, even when
        // no device is open.
        if (this.cameraDevice != null) {
            this.cameraDevice.close();
            this.cameraDevice = null;
        }
    }

    boolean isFilterUnlocked(int index) {
        // Unlock flags are stored as booleans named "pos" followed by the index, in private
        // preferences. A missing key counts as locked.
        SharedPreferences mybk1_PackagePref = getSharedPreferences("Mypreff", 0);
        return mybk1_PackagePref.getBoolean("pos" + index, false);
    }


    /**
     * Keeps sizes within the maximum bounds that match the aspect ratio of size. Among them it
     * returns the smallest one that reaches the minimum, otherwise the largest one below it,
     * otherwise choices[0]. An empty choices throws there.
     */
    private Size chooseOptimalSize(Size[] choices, int minWidth, int minHeight, int maxWidth, int maxHeight, Size size) {
        Collection<Size> bigEnough = new ArrayList<>();
        Collection<Size> notBigEnough = new ArrayList<>();
        int width = size.getWidth();
        int height = size.getHeight();
        for (Size option : choices) {
            // The aspect test uses integer division. With a 4000x3000 reference, 1440x1080 passes
            // because 1440*3000/4000 = 1080, while 1920x1080 fails because the formula gives 1440.
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight && option.getHeight() == (option.getWidth() * height) / width) {
                if (option.getWidth() < minWidth || option.getHeight() < minHeight) {
                    notBigEnough.add(option);
                } else {
                    bigEnough.add(option);
                }
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new SizeComparator());
        }
        if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new SizeComparator());
        }
        // This fallback ignores both the bounds and the aspect ratio.
        return choices[0];
    }

    /**
     * The bitmap is handed on only through the static BitmapHolder.bitmap; neither intent carries
     * it.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        protected Void doInBackground(Void... voidArr) {
            BitmapHolder.bitmap = bitmap;
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            startService(new Intent(context, SaveService.class));
            progressBar.setVisibility(View.GONE);
            // The controls return to their camera state, the same state the close button sets, so
            // the next onResume reopens the camera.
            pickingImage = false;
            closeButton.setVisibility(View.GONE);
            localButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            renderView.setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);

            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            // The "path" extra is the literal "bitmap", not a file path.
            intent.putExtra("path", "bitmap");
            startActivity(intent);
            // If an ad has loaded, the interstitial is shown over the preview screen that was just
            // started.
            releaseAd();
        }
    }

    private void initAd(final Context context) {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        // LauncherActivity.adConfig must already be set, otherwise this line throws
        // NullPointerException.
        interstitialAd.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());

        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading when the ad closes lets the next save show a fresh interstitial.
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void d() {

            }

            @Override
            public void e() {
            }
        });
    }
}
