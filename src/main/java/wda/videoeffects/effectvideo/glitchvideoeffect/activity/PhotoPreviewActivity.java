/*
 * Shows an image and enables share, delete and home once a saved file is known. With the path
 * extra "bitmap", it shows the captured BitmapHolder.bitmap right away and polls every second
 * until SaveService stops. It then takes the newest file in the output folder as imagePath and
 * reveals the action bar. Any other path is loaded directly, with only the back button shown.
 * FilterEngine.selectedFilter decides which of the two polling runnables runs, and onDestroy
 * clears both handlers.
 */
package wda.videoeffects.effectvideo.glitchvideoeffect.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import engine.FilterEngine;

import example.MyApp;
import example.ui.SplashActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import util.AppUtils;
import util.BitmapHolder;
import util.FileDeleter;
import util.ShareHelper;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;
import wda.videoeffects.effectvideo.glitchvideoeffect.service.SaveService;

public class PhotoPreviewActivity extends AppCompatActivity {
    private Context context;

    private LinearLayout bottomBar;
    private ImageView previewImage;
    private ImageView backButton;
    private ImageView homeButton;
    private LinearLayout shareButton;
    private LinearLayout deleteButton;
    private Dialog deleteDialog;
    /**
     * Holds either the marker "bitmap", a file path from the intent, or, after polling, the newest
     * saved file. Share and delete act on whatever it holds at click time.
     */
    private String imagePath;
    private ArrayList<String> imagePaths;
    /**
     * Both handlers are created while the activity is built on the main thread, so their runnables
     * can change views.
     */
    private Handler mainHandler = new Handler();
    private RelativeLayout progressBar;
    private Handler bitmapHandler = new Handler();
    private Runnable savedCheckRunnable;
    private Runnable bitmapCheckRunnable;
    private FrameLayout adContainer;

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // NEW_TASK with CLEAR_TASK empties the back stack, including this screen and the
                // camera screen, and starts again at SplashActivity.
                startActivity(
                        new Intent(PhotoPreviewActivity.this, SplashActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new dialog is built on each tap. The inner listeners read deleteDialog and
                // imagePath when they are clicked, not when they are created.
                deleteDialog = new Dialog(context, R.style.customDialog);
                deleteDialog.setContentView(R.layout.delete_dialog);
                deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                TextView heading = (TextView) deleteDialog.findViewById(R.id.text);
                heading.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font.otf"));
                TextView cancel = (TextView) deleteDialog.findViewById(R.id.txt_cancel);
                cancel.setTypeface(Typeface.createFromAsset(PhotoPreviewActivity.this.getAssets(), "fonts/font.otf"));
                cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                TextView done = (TextView) deleteDialog.findViewById(R.id.txt_ok);
                done.setTypeface(Typeface.createFromAsset(PhotoPreviewActivity.this.getAssets(), "fonts/font.otf"));
                done.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Deletes the file imagePath names, then leaves the screen because the
                        // shown file is gone.
                        FileDeleter.deleteFile(imagePath);
                        Toast.makeText(context, R.string.del_img, Toast.LENGTH_SHORT).show();
                        deleteDialog.dismiss();
                        onBackPressed();
                    }
                });
                deleteDialog.show();
                // Width and height are forced to MATCH_PARENT again on the shown window's
                // attributes, after show().
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = deleteDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareHelper.shareImage(context, imagePath);
            }
        });
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_heading))
                .setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.otf"));
        ((TextView) findViewById(R.id.tvshare4))
                .setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.otf"));
        ((TextView) findViewById(R.id.tvshare5))
                .setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.otf"));

        previewImage = findViewById(R.id.img_preview);
        backButton = findViewById(R.id.imgBack);
        homeButton = findViewById(R.id.save);
        bottomBar = findViewById(R.id.linear_bottom);
        shareButton = findViewById(R.id.ivShare);
        deleteButton = findViewById(R.id.ivDelete);
        progressBar = findViewById(R.id.progress_bar);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        context = this;

        // The caller must supply this extra, because onCreate calls imagePath.equals on it without
        // a null check.
        imagePath = getIntent().getStringExtra("path");
        adContainer = findViewById(R.id.adMobView);
        MyApp.loadBannerAd(this, adContainer);

        savedCheckRunnable = new Runnable() {
            @Override
            public void run() {

                // Reposts itself every 1000 ms while SaveService is listed as running; the folder
                // is read only after the service stops.
                if (isServiceRunning(SaveService.class)) {
                    mainHandler.postDelayed(this, 1000);
                } else {
                    imagePaths = FileDeleter.listFiles(AppUtils.getOutputFolder(context) +
                            File.separator + getString(R.string.glitch_photo));
                    // After reversing, index 0 holds the last entry from listFiles, which is taken
                    // as the newly saved image. An empty folder means nothing was saved.
                    Collections.reverse(imagePaths);
                    if (imagePaths.isEmpty()) {
                        progressBar.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        AppUtils.showToast(context, "Sorry! Failed to save image");
                        return;
                    }
                    // Reloads the preview from the saved file in place of the in-memory bitmap. It
                    // then hides the progress bar, enables share, delete and home, and hides back.
                    imagePath = imagePaths.get(0);
                    Glide.with(context).load(imagePath).into(previewImage);
                    mainHandler.removeCallbacks(savedCheckRunnable);
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showToast(context, "Image saved in gallery successfully");
                    bottomBar.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.INVISIBLE);
                    homeButton.setVisibility(View.VISIBLE);
                }
            }
        };

        bitmapCheckRunnable = new Runnable() {
            @Override
            public void run() {

                // Same polling as savedCheckRunnable, but the in-memory bitmap stays on screen and
                // no progress bar is involved; it only sets imagePath and reveals the actions. Its
                // first run is posted on bitmapHandler, and later runs on mainHandler.
                if (isServiceRunning(SaveService.class)) {
                    mainHandler.postDelayed(this, 1000);
                } else {
                    imagePaths = FileDeleter.listFiles(AppUtils.getOutputFolder(context) +
                            File.separator + getString(R.string.glitch_photo));
                    Collections.reverse(imagePaths);
                    if (imagePaths.isEmpty()) {
                        bottomBar.setVisibility(View.GONE);
                        AppUtils.showToast(context, "Sorry! Failed to save image");
                        return;
                    }
                    imagePath = imagePaths.get(0);
                    AppUtils.showToast(context, "Image saved in gallery successfully");
                    bottomBar.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.INVISIBLE);
                    homeButton.setVisibility(View.VISIBLE);
                }
            }
        };

        initViews();
        bindClickListeners();
        // The marker "bitmap" comes from SaveBitmapTask in PhotoFilterActivity, which stores the
        // capture in BitmapHolder before starting this activity.
        if (imagePath.equals("bitmap")) {
            // Chooses the check to run: for example, index 7 takes the progress-bar path through
            // savedCheckRunnable, while index 3 keeps the in-memory bitmap and runs
            // bitmapCheckRunnable.
            int currentFilter = FilterEngine.selectedFilter;
            // For these filters the progress bar stays up until the saved image can be shown
            if (currentFilter != 4 && currentFilter != 7 && currentFilter != 14
                    && currentFilter != 23 && currentFilter != 19 && currentFilter != 29) {
                bitmapHandler.postDelayed(bitmapCheckRunnable, 1000);
                Glide.with(context).load(BitmapHolder.bitmap).into(previewImage);
            } else {
                Glide.with(context).load(BitmapHolder.bitmap).into(previewImage);
                progressBar.setVisibility(View.VISIBLE);
                mainHandler.postDelayed(savedCheckRunnable, 1000);
            }
        } else {
            // For a plain file path nothing is being saved, so the action bar is hidden and only
            // back is offered.
            bottomBar.setVisibility(View.GONE);
            homeButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
            Glide.with(context).load(imagePath).into(previewImage);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the checks that are still waiting for SaveService.
        mainHandler.removeCallbacksAndMessages(null);
        bitmapHandler.removeCallbacksAndMessages(null);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        // Walks every running service that ActivityManager reports and matches on the fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
