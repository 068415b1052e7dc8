/*
 * Plays one recorded video with ExoPlayer and offers share, delete and a button that restarts the
 * app at SplashActivity in a fresh task. The file path and the "isShow" flag come from the
 * launching Intent, and the flag chooses between the bottom bar with the save button and a plain
 * back button. preparePlayer builds the player and releasePlayer tears it down, on onStart/onStop
 * or onResume/onPause depending on the SDK level. Position, window index and play-when-ready are
 * copied into fields by updateResumeState, so they survive both a release and a saved instance
 * state and preparePlayer can seek back to them.
 */
package wda.videoeffects.effectvideo.glitchvideoeffect.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import example.MyApp;
import example.ui.SplashActivity;

import util.FileDeleter;
import util.ShareHelper;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;

@SuppressLint("Registered")
public class VideoPreviewActivity extends AppCompatActivity {

    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    /**
     * Passed to setPlayWhenReady in preparePlayer; releasePlayer copies the player's own flag into
     * it, so a video paused before release stays paused when rebuilt.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    private String videoPath;
    private boolean playWhenReady;
    /**
     * -1 would mean no saved position; onCreate sets 0 or the saved value, and updateResumeState
     * copies the player's current window.
     */
    private int windowIndex;
    private long playbackPosition;
    private Context context;
    private LinearLayout bottomBar;
    private ImageView saveButton;
    private ImageView backButton;
    private LinearLayout shareButton;
    private LinearLayout deleteButton;
    private boolean showSaveBar;
    private Dialog deleteDialog;
    private FrameLayout adContainer;

    /**
     * Needs dataSourceFactory and videoPath from onCreate, so it must not run before onCreate
     * finishes.
     */
    private void preparePlayer() {
        playerView = (PlayerView) findViewById(R.id.player_view);
        playerView.requestFocus();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        player.setPlayWhenReady(shouldAutoPlay);
        // videoPath is parsed as a Uri; a plain file path has no scheme, and the default data
        // source reads such a Uri as a local file.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)));
        // With a saved position the player seeks first and prepare is told not to reset it; a
        // fresh start, window 0 at 0 ms, seeks to the beginning.
        boolean haveResumePosition = (windowIndex != -1);
        if (haveResumePosition) {
            player.seekTo(windowIndex, playbackPosition);
        }
        player.prepare(mediaSource, !haveResumePosition, false);
    }

    private void setClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK together with CLEAR_TASK empties the back stack, so back cannot return
                // to this preview or the camera screen.
                startActivity(new Intent(VideoPreviewActivity.this, SplashActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and its OK button deletes the file and
                // leaves the screen.
                deleteDialog = new Dialog(context, R.style.customDialog);
                deleteDialog.setContentView(R.layout.delete_dialog);
                deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                TextView msgTv = (TextView) deleteDialog.findViewById(R.id.text);
                final Typeface fontType = Typeface.createFromAsset(context.getAssets(), "fonts/font.otf");
                msgTv.setTypeface(fontType);

                TextView cancelBtn = (TextView) deleteDialog.findViewById(R.id.txt_cancel);
                cancelBtn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.otf"));
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                TextView exitBtn = (TextView) deleteDialog.findViewById(R.id.txt_ok);
                exitBtn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.otf"));
                exitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file is deleted before leaving, and the toast confirms it even
                        // though the delete result is not checked.
                        FileDeleter.deleteFile(videoPath);
                        Toast.makeText(context, R.string.del_video, Toast.LENGTH_SHORT).show();
                        deleteDialog.dismiss();
                        onBackPressed();
                    }
                });
                deleteDialog.show();

                // The full-screen size is applied again through the window attributes after show.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = deleteDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareVideo(context,videoPath);
            }
        });
    }

    /**
     * Saves position and play state before releasing, and nulls the player so that onResume's null
     * test will build a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            updateResumeState();
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    private void bindViews() {
        final Typeface font = Typeface.createFromAsset(getAssets(),"fonts/font.otf");
        ((TextView) findViewById(R.id.tv_heading)).setTypeface(font);
        ((TextView) findViewById(R.id.tvshare4)).setTypeface(font);
        ((TextView) findViewById(R.id.tvshare5)).setTypeface(font);
        ImageView playButton = (ImageView) findViewById(R.id.iv_play);
        saveButton = (ImageView) findViewById(R.id.save);

        backButton = (ImageView) findViewById(R.id.imgBack);
        bottomBar = (LinearLayout) findViewById(R.id.linear_bottom);
        shareButton = (LinearLayout) findViewById(R.id.ivShare);
        deleteButton = (LinearLayout) findViewById(R.id.ivDelete);
    }

    /**
     * Must be called only while player is non-null; both callers check that first.
     */
    private void updateResumeState() {
        playbackPosition = player.getCurrentPosition();
        windowIndex = player.getCurrentWindowIndex();
        playWhenReady = player.getPlayWhenReady();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Views are bound before the click listeners and the bar visibility are set, since both use
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        adContainer = (FrameLayout) findViewById(R.id.adMobView);
        MyApp.loadBannerAd(this, adContainer);
        context = this;
        videoPath = getIntent().getStringExtra("path");
        // Defaults to true when the extra is missing, which shows the bottom bar and save button.
        showSaveBar = getIntent().getBooleanExtra("isShow", true);
        bindViews();
        setClickListeners();
        Log.e("print", "onCreate: " + showSaveBar);
        if (showSaveBar) {
            bottomBar.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            saveButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
        // Without saved state, playback starts at window 0, position 0, with play-when-ready true.
        if (savedInstanceState == null) {
            playWhenReady = true;
            windowIndex = 0;
            playbackPosition = 0L;
        } else {
            playWhenReady = savedInstanceState.getBoolean("play_when_ready");
            windowIndex = savedInstanceState.getInt("window");
            playbackPosition = savedInstanceState.getLong("position");
        }
        // Set after the saved values are restored, so the first preparePlayer always autoplays;
        // only releasePlayer changes it later.
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The data source factory is ready here, before onStart or onResume calls preparePlayer.
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
    }

    /**
     * When Util.SDK_INT is at most 23, the player lives from onResume to onPause. Above 23 it lives from
     * onStart to onStop. Each pair must use the same test so every prepare has a matching release.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above API 23, onStart has normally built the player already, so a new one is built here
        // only if player is null.
        if (Util.SDK_INT <= 23 || player == null) {
            preparePlayer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate. A released player kept its state.
        if (player != null) {
            updateResumeState();
        }
        outState.putBoolean("play_when_ready", playWhenReady);
        outState.putInt("window", windowIndex);
        outState.putLong("position", playbackPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop under the same test, so each player built here is released there.
        if (Util.SDK_INT > 23) {
            preparePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

}
