/*
 * Shows the splash layout, then after 1500 ms on the main looper starts LauncherActivity and
 * finishes itself, so Back does not return to the splash.
 */
package example.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;

/**
 * Shows the app name briefly, then hands over to LauncherActivity.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The post is never cancelled, so the launcher opens after the delay even if the user has
        // left the splash.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, LauncherActivity.class));
                finish();
            }
        }, 1500);
    }
}
