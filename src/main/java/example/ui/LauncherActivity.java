/*
 * Home screen that stores the ad ids and asks for camera, audio and storage permissions. It routes
 * the Photo and Video buttons to the camera2 screens when camera "0" reports a hardware level
 * other than legacy, and to the other screens otherwise. My Creation always opens
 * MyCreationActivity. The camera2 check runs on every tap, not once.
 */
package example.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.MyCreationActivity;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.PhotoActivity;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.PhotoFilterActivity;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.VideoActivity;
import wda.videoeffects.effectvideo.glitchvideoeffect.activity.VideoFilterActivity;

/**
 * The home screen: Photo, Video and My Creation.
 */
public class LauncherActivity extends AppCompatActivity {
    /** Read by the other screens' ad code, so it is set before any of them opens. */
    public static AdConfig adConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Set before the buttons are wired, so any screen opened from here can read it.
        adConfig = new AdConfig(getString(R.string.admob_inter), getString(R.string.admob_banner));
        // The request does not block: the buttons are wired straight after, and the dialog's
        // answer is not checked here.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(hasCamera2() ? PhotoActivity.class : PhotoFilterActivity.class);
            }
        });
        findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(hasCamera2() ? VideoActivity.class : VideoFilterActivity.class);
            }
        });
        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(MyCreationActivity.class);
            }
        });
    }

    /**
     * A plain launch with no extras; this screen stays on the back stack.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    /**
     * Whether camera "0" supports camera2 above the legacy level, which the camera2 screens need;
     * otherwise the Camera1 screens are used.
     */
    private boolean hasCamera2() {
        try {
            // A null level means the key is missing, which counts as no camera2.
            Integer level = ((CameraManager) getSystemService(Context.CAMERA_SERVICE))
                    .getCameraCharacteristics("0").get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // level unboxes for the compare, so any level other than LEGACY passes, e.g. LIMITED
            // or FULL.
            return level != null && level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
        } catch (Exception e) {
            // No camera "0", or camera2 failed.
            return false;
        }
    }

    /** The ad unit ids. */
    public static class AdConfig {
        private final String adMobInter;
        private final String adMobBanner;

        public AdConfig(String adMobInter, String adMobBanner) {
            this.adMobInter = adMobInter;
            this.adMobBanner = adMobBanner;
        }

        public String getAdMobInter() {
            return adMobInter;
        }

        public String getAdMobBanner() {
            return adMobBanner;
        }
    }
}
