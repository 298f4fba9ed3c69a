/*
 * Downloads an update APK from the URL in the start intent into app-specific external storage,
 * shows progress in notification 0, then opens the system installer for it. onStartCommand builds
 * the notification and runs the download on a new thread. That thread reports to a main-thread
 * handler with message codes 1 (progress), 0 (done) and 2 (failure). The handler cancels the
 * notification and stops the service, and on success calls installApk, which installs only if the
 * file's package name and signatures match the running app.
 */
package com.calretor.garden.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.calretor.garden.R;
import com.calretor.garden.application.MyApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * 版本更新
 */

public class VersionService extends Service {

    private LocalBinder binder;
    private Context context = this;

    private String downloadUrl;

    private int progress;

    private NotificationManager notificationManager;
    Notification notification;
    private boolean downloadFinished;

    //上次通知的下载进度 0～100
    private int lastReportedProgress = 0;
    /**
     * Resolved once when the class is loaded; every download writes to this same file and replaces
     * any earlier one.
     */
    private static final String apkDirectory = MyApplication.getInstance().getExternalFilesDir(null) + "/Apk/";
    private static final String apkPath = apkDirectory + "garden.apk";

    private com.calretor.garden.util.UpdateUtils.DownloadListener downloadListener;

    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadUrl = intent.getStringExtra("intent_url");
        // Legacy Notification fields with a custom RemoteViews layout; the handler fills in its
        // title, percentage text and progress bar.
        notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;
        notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_version);
        new Thread(downloadTask).start();
        // If the process is killed mid-download, the system does not recreate the service, so the
        // download is not resumed.
        return START_NOT_STICKY;
    }

    //接受线程消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is created while the service is constructed on the main thread, so these
            // cases run there and can update the notification and start activities.
            switch (msg.what) {
                case 0:
                    //下载完成
                    notificationManager.cancel(0);
                    // installApk checks the package name and signatures before it launches the
                    // installer.
                    installApk();
                    stopSelf();
                    break;
                case 1:
                    //正在下载
                    notification.defaults = 0;
                    int rate = msg.arg1;
                    // At 100% the bar is not redrawn; completion is handled by message 0, which
                    // cancels the notification.
                    if (rate < 100) {
                        notification.contentView.setTextViewText(R.id.n_title, getResources().getString(R.string.update_version));
                        notification.contentView.setTextViewText(R.id.n_text, rate + "% ");
                        notification.contentView.setProgressBar(R.id.n_progress, 100, rate, false);
                        // Reposting under the same id 0 updates the existing notification in
                        // place.
                        notificationManager.notify(0, notification);
                    }
                    break;
                case 2:
                    // On failure the notification is removed and the service stops without
                    // installing.
                    notificationManager.cancel(0);
                    stopSelf();
                    break;
            }

        }
    };
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {


            HttpURLConnection connection = null;
            InputStream is = null;
            FileOutputStream os = null;
            try {
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Total size in bytes from the response, used as the divisor for the percentages.
                final int length = connection.getContentLength();
                is = connection.getInputStream();

                File root = new File(apkDirectory);
                if (!root.exists()) {
                    root.mkdirs();
                }
                String saveFile = apkPath;
                File file = new File(saveFile);
                os = new FileOutputStream(file);

                int count = 0;
                byte[] buffer = new byte[1024];
                int read;
                while (true) {
                    read = is.read(buffer);
                    count += read;
                    // Percentage of bytes received: for a 2,048,000-byte file, 20,480 bytes gives
                    // 1.
                    progress = (int) (((float) count / length) * 100);
                    //更新进度
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = progress;
                    // Sends at most one update per whole-percent step, so the main thread gets
                    // about a hundred notification updates instead of one per 1 KB read.
                    if (progress >= lastReportedProgress + 1) {
                        handler.sendMessage(msg);
                        lastReportedProgress = progress;
                        if (downloadListener != null) {
                            downloadListener.onProgress(progress);
                        }
                    }
                    // A read of -1 marks the end of the stream: the done message is sent and the
                    // loop exits.
                    if (read > 0) {
                        os.write(buffer, 0, read);
                    } else {
                        handler.sendEmptyMessage(0);
                        //下载完成
                        downloadFinished = true;
                        break;
                    }
                    if (downloadFinished) {
                        break;
                    }
                }
                os.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            } finally {
                // Runs on success and on failure; the streams may be null if the connection failed
                // before they were opened.
                closeQuietly(os);
                closeQuietly(is);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    };

    /**
     * Swallows close errors so that one failing stream does not skip closing the other or
     * disconnecting.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private void installApk() {
        File root = new File(apkDirectory);
        if (!root.exists()) {
            root.mkdir();
        }
        File file = new File(apkPath);
        // A file without this app's package name and signing certificates is deleted and never
        // offered to the installer.
        if (file.exists() && !isSignedLikeThisApp(file)) {
            file.delete();
            return;
        }
        if (file.exists()) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                fileUri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(file);
            }
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
            context.startActivity(install);
            //更新完成
            if (downloadListener != null) {
                downloadListener.onResult("finish");
            }
        }
    }

    /**
     * Returns true only when the archive parses, has at least one signature and this app's package
     * name, and its signature array equals the installed app's element by element, in order. Any
     * lookup failure returns false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
