/*
 * Shows a list of media file paths as RecyclerView cards, each with a Glide thumbnail, a share
 * button and a delete button. onCreateViewHolder inflates the card and sends a tap on the whole
 * card to the FilterChangeListener with the row's current position. onBindViewHolder loads the
 * thumbnail, sizes it and the play icon from screen metrics, and wires share and delete. Delete
 * opens a full-screen confirmation dialog stored on the holder: OK removes the file and the list
 * entry, and Cancel only dismisses. Sharing first runs a media scan to obtain a content Uri for
 * the path.
 */
package app.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import util.ActivityStyler;
import util.FilterChangeListener;

import sdk.SdkInitializer;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    Context context;
    /**
     * The constructor replaces this list with the caller's own list, so deletions made here also
     * change the caller's list.
     */
    ArrayList<String> items = new ArrayList<>();
    public FilterChangeListener listener;

    public VideoAdapter(Context context, ArrayList<String> dataSet, FilterChangeListener filterChangeListener) {
        SdkInitializer.initialize();

        this.context = context;
        this.items = dataSet;
        this.listener = filterChangeListener;
    }

    public void shareImage(final String title, String path) {
        // The scan registers the path with the media store, and the callback receives a content
        // Uri for it. That Uri, not the raw path, goes into the share intent; it is null if the
        // scan failed.
        MediaScannerConnection.scanFile(this.context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String scannedPath, Uri uri) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.SUBJECT", title);
                shareIntent.putExtra("android.intent.extra.TITLE", title);
                shareIntent.putExtra("android.intent.extra.STREAM", uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                Context context = VideoAdapter.this.context;
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
            }
        });
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        // Glide loads straight from the path string and shows the launcher foreground icon as a
        // placeholder.
        RequestBuilder<Drawable> request = Glide.with(this.context).load(this.items.get(position));
        request.apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_foreground));
        request.into(holder.thumbnail);
        // The row's own position, read when it is bound: onCreateViewHolder gets the view type.
        final String video = this.items.get(position);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row shares under the fixed title "Image".
                shareImage("Image", video);
            }
        });
        // The position is frozen at bind time. After a deletion, notifyDataSetChanged rebinds the
        // visible rows, which gives each one a fresh listener with its new index.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder, position));
        // Thumbnail takes half the screen size minus the converted padding on both sides
        ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
        params.height = (ActivityStyler.getScreenHeight(this.context) / 2) - ActivityStyler.convertDimension(this.context, ((int) this.context.getResources().getDimension(R.dimen.category_padding)) * 2);
        // The play icon is scaled from a 1080x1920 reference at 100x100 pixels. On a 720x1280
        // screen it becomes 72000 / 1080 = 66 by 128000 / 1920 = 66 pixels, because integer
        // division truncates.
        int width = (this.context.getResources().getDisplayMetrics().widthPixels * 100) / 1080;
        int height = (this.context.getResources().getDisplayMetrics().heightPixels * 100) / 1920;
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(width, height);
        // The resized play icon stays centred over the thumbnail.
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.playView.setLayoutParams(relParams);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * dialog starts null and is set only when the delete button is tapped. The cancel and confirm
     * listeners then dismiss it through this same holder.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        Dialog dialog;
        LinearLayout deleteButton;
        LinearLayout moreButton;
        ImageView playView;
        ImageView thumbnail;

        public VideoHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv_category_icon);
            this.playView = (ImageView) itemView.findViewById(R.id.iv_play);
            this.deleteButton = (LinearLayout) itemView.findViewById(R.id.ivDelete);
            this.moreButton = (LinearLayout) itemView.findViewById(R.id.ivMore);
        }
    }

    /**
     * Holds the adapter, the holder and the bound position so the cancel and confirm listeners it
     * creates can reach all three through this one instance.
     */
    static class DeleteClickListener implements View.OnClickListener {
        final VideoAdapter adapter;
        final VideoHolder holder;
        final int position;

        DeleteClickListener(VideoAdapter videoadapter, VideoHolder videoholder, int pos) {
            this.adapter = videoadapter;
            this.holder = videoholder;
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            this.holder.dialog = new Dialog(this.adapter.context, R.style.customDialog);
            this.holder.dialog.setContentView(R.layout.delete_dialog);
            // The window is sized to fill the screen before show, and the size is applied again
            // after show.
            this.holder.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((TextView) this.holder.dialog.findViewById(R.id.text)).setTypeface(Typeface.createFromAsset(this.adapter.context.getAssets(), "fonts/font.otf"));
            TextView tvCancel = (TextView) this.holder.dialog.findViewById(R.id.txt_cancel);
            tvCancel.setTypeface(Typeface.createFromAsset(this.adapter.context.getAssets(), "fonts/font.otf"));
            tvCancel.setOnClickListener(new CancelClickListener(this));
            TextView tvOk = (TextView) this.holder.dialog.findViewById(R.id.txt_ok);
            tvOk.setTypeface(Typeface.createFromAsset(this.adapter.context.getAssets(), "fonts/font.otf"));
            tvOk.setOnClickListener(new DeleteConfirmListener(this));
            this.holder.dialog.show();
            // After show, the window's current attributes are copied and only width and height are
            // overridden, so the rest of the dialog style is kept.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = this.holder.dialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        final DeleteClickListener listener;

        CancelClickListener(DeleteClickListener deleteclicklistener) {
            this.listener = deleteclicklistener;
        }

        @Override
        public void onClick(View v) {
            this.listener.holder.dialog.dismiss();
        }
    }

    static class DeleteConfirmListener implements View.OnClickListener {
        final DeleteClickListener listener;

        DeleteConfirmListener(DeleteClickListener deleteclicklistener) {
            this.listener = deleteclicklistener;
        }

        @Override
        public void onClick(View v) {
            // Uses the position captured at bind time. The list entry is removed whether or not a
            // file existed at that path.
            File file = new File(this.listener.adapter.items.get(this.listener.position));
            if (file.exists()) {
                file.delete();
            }
            // remove(int) removes by index and shifts later entries down one place. The full
            // refresh then rebinds the rows so their captured positions match the new indices.
            this.listener.adapter.items.remove(this.listener.position);
            this.listener.adapter.notifyDataSetChanged();
            this.listener.holder.dialog.dismiss();
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        VideoAdapter adapter = this;
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_video, viewGroup, false);
        final VideoHolder holder = new VideoHolder(view);
        ((TextView) view.findViewById(R.id.tvshare4)).setTypeface(Typeface.createFromAsset(adapter.context.getAssets(), "fonts/font.otf"));
        ((TextView) view.findViewById(R.id.tvshare5)).setTypeface(Typeface.createFromAsset(adapter.context.getAssets(), "fonts/font.otf"));
        // The position is read when the card is tapped, not when it is created, so it follows the
        // row through rebinds. It can be NO_POSITION (-1) while a layout is pending, and that
        // value is passed on unchanged.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.listener.onFilterSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }
}
