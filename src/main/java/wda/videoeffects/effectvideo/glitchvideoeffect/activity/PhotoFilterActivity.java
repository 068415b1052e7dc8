/*
 * Runs a camera preview through a chosen filter, lets the user apply the same filters to a gallery
 * or cropped image, and captures the filtered frame as a bitmap. onResume opens the camera through
 * startCamera, which configures it and builds the static pipeline that draws into renderView.
 * Loading an image tears that pipeline down and rebuilds it from the bitmap, and pickingImage
 * keeps onResume from reopening the camera meanwhile. A capture goes from pipeline.captureBitmap
 * to the UI thread, into BitmapHolder through SaveBitmapTask, and then starts SaveService and
 * PhotoPreviewActivity.
 */
package wda.videoeffects.effectvideo.glitchvideoeffect.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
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

import cn.ezandroid.ezfilter.environment.RenderViewHelper;
import cn.ezandroid.ezfilter.environment.TextureFitView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import engine.FilterEngine;

import example.ui.LauncherActivity;

import java.io.File;
import java.util.List;

import render.FilterBase;
import render.FilterItem;
import render.VideoRecorder;

import builder.RecorderBuilder;

import util.ActivityHelper;
import util.AppUtils;
import util.BitmapHolder;
import util.BitmapLoader;
import util.FilterChangeListener;
import util.GalleryLauncher;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;
import wda.videoeffects.effectvideo.glitchvideoeffect.service.SaveService;

public class PhotoFilterActivity extends AppCompatActivity {

    /**
     * Set when the gallery is opened. It is cleared when the pick is cancelled or fails, when the
     * close button is tapped, or when a capture finishes saving. While it is true, onResume
     * neither enables the orientation listener nor opens the camera, so a loaded image is not
     * replaced by the live preview.
     */
    private boolean pickingImage = false;
    private Context appContext;
    private TextureFitView renderView;
    private ImageView recordButton;
    private ImageView switchCameraButton;
    private ImageView localImageButton;
    private RecyclerView filtersList;
    private ImageView closeButton;
    private ImageView filtersToggleButton;
    private RelativeLayout progressBar;
    private FilterAdapter filterAdapter;
    private ActivityHelper mediaHelper;
    /**
     * Filter now attached to pipeline. It is static, so it outlives this activity. Every swap
     * removes the old filter from pipeline before adding the new one.
     */
    public static FilterItem currentFilter;
    private FilterEngine filterManager;

    /**
     * Static pipeline that draws into renderView, built either from the camera or from a loaded
     * bitmap. Each rebuild releases the previous one first.
     */
    public static VideoRecorder pipeline;

    /**
     * Index passed to Camera.open. It is kept across pause and resume, so onResume reopens the
     * same camera.
     */
    private int cameraId = 0;
    private Camera camera;
    /**
     * Last snapped device angle, always 0, 90, 180 or 270, written by DeviceOrientationListener.
     */
    private int deviceOrientation;
    private DeviceOrientationListener orientationListener;

    private InterstitialAd interstitialAd;

    /**
     * Requests a new interstitial only when one exists and none is loaded yet. onCreate calls it
     * after setupInterstitialAd, and onAdClosed calls it again so the next ad can load.
     */
    private void loadAd() {
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void bindClickListeners() {
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchCamera();
            }
        });
        recordButton.setOnClickListener(v->{
            capturePhoto(v);
        });
        filtersToggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles the filter strip and swaps the arrow icon to match the new state.
                if (filtersList.getVisibility() == View.VISIBLE) {
                    filtersList.setVisibility(View.GONE);
                    filtersToggleButton.setImageResource(R.drawable.upper);
                } else {
                    filtersList.setVisibility(View.VISIBLE);
                    filtersToggleButton.setImageResource(R.drawable.down);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns from still-image mode to a live preview. It always reopens camera 0,
                // and sets cameraId to match.
                pickingImage = false;
                closeButton.setVisibility(View.GONE);
                localImageButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);
                renderView
                        .setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);
                cameraId = 0;
                startCamera(0);
            }
        });
        localImageButton.setOnClickListener(new View.OnClickListener() {
            // pickingImage is set before leaving, so onResume, which runs when the gallery
            // returns, does not restart the camera. onActivityResult handles request code 111, the
            // code passed here.
            public void onClick(View v) {
                pickingImage = true;
                GalleryLauncher.openGallery(appContext,
                        111);
            }
        });
    }

    /**
     * Stops the preview and frees the camera. The null check makes repeated calls harmless, since
     * onPause, switchCamera and both image-loading paths all call it.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    // Snaps to the nearest right angle once the change from the previous value reaches 50 degrees
    private int snapOrientation(int raw, int prev) {
        // Example: with prev 90, raw 130 differs by 40 and keeps 90, while raw 150 differs by 60
        // and snaps to 180. The min with 360 minus the difference handles wraparound, so raw 350
        // against prev 0 counts as 10 degrees and keeps 0.
        boolean differentEnough = (prev == OrientationEventListener.ORIENTATION_UNKNOWN)
                || (Math.min(Math.abs(raw - prev), 360 - Math.abs(raw - prev))
                >= 50);

        // Adding 45 before integer division rounds to the nearest multiple of 90, and % 360 folds
        // readings from 315 to 359 into 0. For example, raw 320 gives 365/90*90 = 360, which
        // becomes 0.
        return differentEnough ? (((raw + 45) / 90 * 90) % 360) : prev;
    }

    final void capturePhoto(View view) {

        // postBitmapToUi moves the rest of the work onto the UI thread, where SaveBitmapTask has
        // to be executed and views are changed.
        pipeline.captureBitmap(bitmap -> postBitmapToUi(bitmap), true);
    }

    /**
     * Needs an open camera and the matching cameraId; startCamera calls it right after
     * Camera.open.
     */
    private void configureCameraParameters() {

        Camera.Parameters parameters = camera.getParameters();
        // In portrait, camera index 1 gets rotation 270 and a display orientation of 360 minus the
        // sensor angle, so a sensor angle of 270 becomes 90. Any other index gets rotation 90 and
        // the sensor angle unchanged. Landscape always uses display orientation 0.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            parameters.set("orientation", "portrait");
            if (cameraId == 1) {
                parameters.set("rotation", 270);
                camera.setDisplayOrientation(360 - info.orientation);
            }
            else {
                parameters.set("rotation", 90);
                camera.setDisplayOrientation(info.orientation);
            }
        }
        else {
            parameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
        }
        // Preview and picture size are 1280x720 where the device lists it; otherwise its own stay.
        if (parameters.getSupportedPreviewSizes().contains(camera.new Size(1280, 720))) {
            parameters.setPreviewSize(1280, 720);
        }
        // As with the preview size, contains works here because Camera.Size equality compares
        // width and height.
        if (parameters.getSupportedPictureSizes().contains(camera.new Size(1280, 720))) {
            parameters.setPictureSize(1280, 720);
        }
        parameters.setJpegQuality(100);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains("auto")) {
            parameters.setFocusMode("auto");
        }
        // This check runs after the auto check, so where continuous-picture is supported it
        // replaces auto. Otherwise auto, or the device default, stays.
        List<String> list = parameters.getSupportedFocusModes();
        if (list != null && list.contains("continuous-picture")) {
            parameters.setFocusMode("continuous-picture");
        }
        // getParameters returns a copy, so none of the setters above take effect until this call.
        camera.setParameters(parameters);
    }

    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void switchCamera() {
        // Cycles through every camera: with two cameras, 0 becomes 1 and 1 becomes 0; with one
        // camera, the index stays 0. The old camera must be released before startCamera opens the
        // next one.
        cameraId = (1 + cameraId) % Camera.getNumberOfCameras();
        releaseCamera();

        startCamera(cameraId);
    }

    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);
        renderView = findViewById(R.id.render_view);
        recordButton = findViewById(R.id.iv_record);
        switchCameraButton = findViewById(R.id.iv_switch);
        localImageButton = findViewById(R.id.iv_local);
        filtersToggleButton = findViewById(R.id.iv_filters);
        closeButton = findViewById(R.id.iv_close);
        filtersList = findViewById(R.id.rv_filters);

        LinearLayout bottomPanel = findViewById(R.id.bottom_panel);
        RelativeLayout filtersPanel = findViewById(R.id.filters);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(
                appContext, LinearLayoutManager.HORIZONTAL, false);
        // The filter strip scrolls horizontally; onCreate attaches FilterAdapter to it later.
        filtersList.setLayoutManager(horizontalLayoutManager);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        if (requestCode == 111) {
            // On success pickingImage stays true, so onResume keeps the camera closed while the
            // image is shown. Cancel and failure clear it, so the preview comes back on resume.
            if (resultCode == RESULT_OK) {
                bitmap = BitmapLoader.loadBitmap(appContext, data.getData());
                // FIT_CENTER shows the whole picked image. The camera is closed because the new
                // pipeline reads from the bitmap instead.
                renderView.setVisibility(View.VISIBLE);
                renderView.setRenderMode(1);
                renderView
                        .setScaleType(RenderViewHelper.ScaleType.FIT_CENTER);

                releaseCamera();
                closeButton.setVisibility(View.VISIBLE);
                localImageButton.setVisibility(View.GONE);
                switchCameraButton.setVisibility(View.GONE);

                // The old pipeline is dismantled before a new one is built from the bitmap. The
                // filter choice then restarts from index 0.
                pipeline.removeFilter(currentFilter);
                pipeline.release();
                pipeline.detachRender((FilterBase) currentFilter);
                pipeline = null;

                pipeline = RecorderBuilder.fromBitmap(bitmap).into(renderView);
                pipeline.removeFilter(currentFilter);
                currentFilter = filterManager.getFilter(0);
                pipeline.addFilter(currentFilter);
            }else if (resultCode == RESULT_CANCELED){
                pickingImage = false;
                Toast.makeText(appContext, "Cancelled image load", Toast.LENGTH_SHORT).show();
            }else {
                pickingImage = false;
                Toast.makeText(appContext, "Sorry! Failed to load image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == com.yalantis.ucrop.UCrop.REQUEST_CROP){
            if (resultCode == RESULT_OK) {
                final Uri resultUri = com.yalantis.ucrop.UCrop.getOutput(data);
                bitmap = BitmapLoader.loadBitmap(appContext, resultUri);
                renderView.setVisibility(View.VISIBLE);
                renderView.setRenderMode(1);
                renderView
                        .setScaleType(RenderViewHelper.ScaleType.FIT_CENTER);

                releaseCamera();

                closeButton.setVisibility(View.VISIBLE);
                localImageButton.setVisibility(View.GONE);
                switchCameraButton.setVisibility(View.GONE);

                pipeline.removeFilter(currentFilter);
                pipeline.release();
                pipeline.detachRender((FilterBase) currentFilter);
                pipeline = null;

                pipeline = RecorderBuilder.fromBitmap(bitmap).into(renderView);
                pipeline.removeFilter(currentFilter);
                currentFilter = filterManager.getFilter(0);
                pipeline.addFilter(currentFilter);
            } else if (resultCode == com.yalantis.ucrop.UCrop.RESULT_ERROR) {
                final Throwable cropError = com.yalantis.ucrop.UCrop.getError(data);
                Toast.makeText(appContext, cropError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as the Context for the adapter, toasts, the service and intents, including from the
        // inner classes.
        appContext = this;
        setContentView(R.layout.activity_photo_camera);
        // setupInterstitialAd must run before loadAd, which does nothing while interstitialAd is
        // null.
        setupInterstitialAd(this);
        loadAd();
        initViews();
        renderView.setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);
        renderView.setRenderMode(1);
        orientationListener = new DeviceOrientationListener(this);
        bindClickListeners();
        // Touches are consumed and forwarded to filterManager as integer view coordinates.
        // filterManager is created below, and touch events are delivered on the main thread only
        // after onCreate returns.
        renderView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                filterManager.setTouchPoint((int) event.getX(), (int) event.getY());
                return true;
            }
        });

        filterManager =  new FilterEngine(appContext, true);
        // The preview starts with filter index 1; image loads switch to index 0.
        currentFilter = filterManager.getFilter(1);

        filterAdapter = new FilterAdapter(appContext, filterManager.filters,
                new FilterChangeListener() {
                    @Override
                    public void onFilterSelected(int position) {

                            // Swaps the filter on whichever pipeline is live, camera or bitmap,
                            // because the static pipeline is replaced by startCamera and
                            // onActivityResult.
                            pipeline.removeFilter(currentFilter);
                            currentFilter = filterManager.getFilter(position);
                            pipeline.addFilter(currentFilter);

                    }
                });
        filtersList.setAdapter(filterAdapter);
        orientationListener.enable();
        mediaHelper = new ActivityHelper(appContext);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The static pipeline holds the render view, and with it this activity.
        if (pipeline != null) {
            pipeline.release();
            pipeline = null;
        }
    }

    protected void onPause() {
        super.onPause();
        // Disabling the listener and releasing the camera here means neither is held while paused;
        // onResume restores both.
        orientationListener.disable();

        releaseCamera();
    }

    protected void onResume() {
        super.onResume();
        if(!pickingImage){
            orientationListener.enable();

            startCamera(cameraId);
        }
    }

    /**
     * The parameter shadows the field cameraId, and callers pass the field's value. The folder is
     * created with mkdir, which creates only the last level and returns false if the parent from
     * getOutputFolder is missing.
     */
    private void startCamera(int cameraId) {
        camera = Camera.open(cameraId);
        configureCameraParameters();

        String fldrName = AppUtils.getOutputFolder(appContext) + File.separator +
                getString(R.string.glitch_photo);
        // The name is the app prefix, an underscore, the current time in milliseconds and the .mp4
        // extension.
        String name = AppUtils.getFilePrefix(appContext)+"_"+System.currentTimeMillis()+".mp4";

        File folder = new File(fldrName);
        if (!folder.exists()) {
            folder.mkdir();
        }

        // Recording goes to a new timestamped .mp4 name each time the camera starts. The previous
        // pipeline is released first.
        if (pipeline != null) {
            pipeline.release();
        }
        // The preview size read back here is the one configureCameraParameters set, 1280x720 where
        // supported. currentFilter must already be non-null, which onCreate ensures before any
        // onResume.
        pipeline = RecorderBuilder.fromCamera(camera, camera.getParameters().getPreviewSize())
                .addFilter(currentFilter)
                .registerTarget(fldrName + File.separator  + name, true, true)
                .into(renderView);

    }

    private class DeviceOrientationListener extends OrientationEventListener {
        DeviceOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN, which is reported when the device lies flat, is ignored, so the
            // last snapped angle stays.
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                deviceOrientation = snapOrientation(orientation, deviceOrientation);
            }
        }
    }

    final void postBitmapToUi(Bitmap bitmap) {
        // Moves to the UI thread, because SaveBitmapTask must be executed there and it changes
        // views.
        runOnUiThread(() -> saveBitmap(bitmap));
    }

    final void saveBitmap(Bitmap bitmap)
    {
        new SaveBitmapTask(bitmap).execute();
    }

    /**
     * Hands the captured bitmap on through the static BitmapHolder; the background step only
     * stores the reference.
     */
    private class SaveBitmapTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;

        private SaveBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            BitmapHolder.bitmap = bitmap;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // SaveService is started only after doInBackground has set BitmapHolder.bitmap.
            startService(new Intent(appContext, SaveService.class));

            // Resets the controls to camera mode and clears pickingImage, so onResume reopens the
            // camera when the user comes back from the preview.
            pickingImage = false;
            closeButton.setVisibility(View.GONE);
            localImageButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);
            renderView.setScaleType(RenderViewHelper.ScaleType.CENTER_CROP);

            progressBar.setVisibility(View.GONE);

            Intent intent = new Intent(appContext, PhotoPreviewActivity.class);
            // The path value "bitmap" makes PhotoPreviewActivity show BitmapHolder.bitmap and poll
            // for SaveService instead of loading a file.
            intent.putExtra("path", "bitmap");
            startActivity(intent);
            showInterstitialAd();
        }
    }

    /**
     * The ad unit id comes from LauncherActivity.adConfig, which must be set before this activity
     * is created. Closing an ad calls loadAd to fetch the next one.
     */
    private void setupInterstitialAd(Context context){
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }

            @Override
            public void d() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void e() {

            }
        });
    }

}
