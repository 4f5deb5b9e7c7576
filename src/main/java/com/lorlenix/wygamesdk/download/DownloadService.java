/*
 * A started service that downloads the file at a given URL on a background thread and then opens
 * the package installer for it. The URL comes from an intent extra whose key is a string resource.
 * The file goes to the app's external downloads directory, named after the URL's last path
 * segment, so a second file with the same name overwrites the first. Results appear as toasts on
 * the main thread, and stopSelf runs when the download ends.
 */
package com.lorlenix.wygamesdk.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra(ResourceUtils.getString(ResourceUtils.getResId("key_download_url", "string")));
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
        ToastUtils.show("开始下载");
        // Network and file I/O run off the main thread; only the toast, install and stop steps are
        // posted back to it.
        new Thread(() -> {
            boolean done = download(url, file);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (done) {
                    ToastUtils.show("下载完成");
                    install(file);
                } else {
                    ToastUtils.show("下载失败");
                }
                stopSelf();
            });
        }).start();
        // Not sticky: if the process is killed mid-download, the system does not restart the
        // service with this intent.
        return START_NOT_STICKY;
    }

    private boolean download(String url, File file) {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB chunks until read reports end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Logger.e("download error " + e);
            return false;
        }
    }

    /**
     * 打开安装界面
     */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is shared through a FileProvider whose authority is the package name plus
        // ".fileprovider". The app must declare that provider with a path covering this directory,
        // and the read grant lets the installer open the file.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity starts from a service context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
