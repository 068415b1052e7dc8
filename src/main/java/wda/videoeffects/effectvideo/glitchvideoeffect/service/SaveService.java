/*
 * Runs as a started service, not a bound one. Each start spawns a worker thread that creates the
 * photo folder under the output folder and compresses the shared bitmap at full JPEG quality into
 * a file named by prefix and current time. The worker then asks the media scanner to index the
 * file and stops the service. Because BitmapHolder.bitmap is read on the worker thread, the caller
 * must set it before starting the service.
 */
package wda.videoeffects.effectvideo.glitchvideoeffect.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import util.AppUtils;
import util.BitmapHolder;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;

/**
 * Saves BitmapHolder.bitmap as a JPEG in the photo folder. PhotoPreviewActivity waits until this
 * service stops and then takes the newest file there, so it stops only once the file is written.
 */
public class SaveService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients can only start this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Compressing takes too long for the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(AppUtils.getOutputFolder(SaveService.this), getString(R.string.glitch_photo));
                folder.mkdir();
                // Millisecond timestamps keep file names distinct, and later saves sort after
                // earlier ones.
                File file = new File(folder, AppUtils.getFilePrefix(SaveService.this) + "_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    BitmapHolder.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    // The photo is lost; stopping still ends the preview's wait.
                }
                // Makes the photo show up in the gallery.
                MediaScannerConnection.scanFile(SaveService.this, new String[]{file.getPath()}, null, null);
                // This runs right after the scan is requested, not when it completes, because no
                // scan callback is given.
                stopSelf();
            }
        }).start();
        // With START_NOT_STICKY, if the process is killed mid-save, the system does not restart
        // the service to redo it.
        return START_NOT_STICKY;
    }
}
