package com.zenvavex.killbackground.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.DownloadInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.PackageUntil;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The download and install engine: downloads the apps' files one after another, keeps a live
 * record (DownloadInfo) per app, tells the listeners on the main thread, writes the states to the
 * download-state table on flushDownloadStates and asks the system to install a finished file.
 * States: 1 pending, 2 running, 4 paused, 16 failed, 32 downloaded (to install), 64 installed.
 */
public class PushManager {
    public static final int STATE_PENDING = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_FAILED = 16;
    public static final int STATE_INSTALL = 32;
    public static final int STATE_INSTALLED = 64;

    /**
     * onInfoAdded: a record was added or its progress moved; onInfoChanged: its state changed.
     */
    public interface SoftwareDownloadListener {
        void onInfoAdded(DownloadInfo info);

        void onInfoChanged(DownloadInfo info);
    }

    private static PushManager instance;
    private final Map<Long, DownloadInfo> downloads = new LinkedHashMap<>();
    private final List<SoftwareDownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> installing = new HashSet<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PushManager");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The one engine; it works with the application context that C hands out.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Queues the download of the bean's file. A download already pending or running is left as it
     * is; a downloaded file is handed to the installer again. Every caller passes true for the
     * flags and null for the listener and the folder: then the file goes to the app's download
     * folder and is installed when done.
     */
    public void downloadBean(Context context, boolean showProgress, SoftwareBean.DataBean bean, boolean autoInstall,
                             boolean saveState, SoftwareDownloadListener listener, boolean restartFailed, File saveDir, int from) {
        if (listener != null) {
            addSoftwareListener(listener);
        }
        bean.setFrom(from);
        final File dir = saveDir != null ? saveDir : getDownloadDir();
        final DownloadInfo info;
        synchronized (this) {
            DownloadInfo known = downloads.get(bean.getId());
            if (known != null && (known.downloadState == STATE_PENDING || known.downloadState == STATE_RUNNING
                    || known.downloadState == STATE_INSTALLED)) {
                return;
            }
            if (known != null && known.downloadState == STATE_INSTALL && apkFile(dir, bean).exists()) {
                install(apkFile(dir, bean), bean.getPackage());
                return;
            }
            info = known != null ? known : new DownloadInfo(bean);
            info.downloadState = STATE_PENDING;
            info.progress = 0;
            downloads.put(bean.getId(), info);
        }
        tellAdded(info);
        tellChanged(info);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(info, dir, autoInstall);
            }
        });
    }

    private void download(DownloadInfo info, File dir, boolean autoInstall) {
        SoftwareBean.DataBean bean = info.bean;
        File file = apkFile(dir, bean);
        File temp = new File(file.getPath() + ".tmp");
        setState(info, STATE_RUNNING);
        HttpURLConnection connection = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength() > 0 ? connection.getContentLength() : bean.getFileSize();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != info.progress) {
                        info.progress = progress;
                        tellAdded(info);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("rename " + temp);
            }
            setState(info, STATE_INSTALL);
            if (autoInstall) {
                install(file, bean.getPackage());
            }
        } catch (IOException e) {
            Log.d("PushManager", "download failed: " + bean.getUrl(), e);
            temp.delete();
            setState(info, STATE_FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Asks the system's package installer to install the file.
     */
    private void install(File file, String packageName) {
        synchronized (this) {
            installing.add(packageName);
        }
        final Context context = C.getContext();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
    }

    /**
     * Whether the install of the package was asked for and has not shown up yet; once the package
     * is installed its record moves to the installed state.
     */
    public boolean isInstalling(String packageName) {
        DownloadInfo installed = null;
        synchronized (this) {
            if (!installing.contains(packageName)) {
                return false;
            }
            if (PackageUntil.isInstalled(packageName)) {
                installing.remove(packageName);
                for (DownloadInfo info : downloads.values()) {
                    if (packageName.equals(info.bean.getPackage())) {
                        installed = info;
                    }
                }
            }
        }
        if (installed != null) {
            setState(installed, STATE_INSTALLED);
            return false;
        }
        return PackageUntil.isNotInstalled(packageName);
    }

    /**
     * The live record of the app; with none, an installed app reads as installed, any other as null.
     */
    public synchronized DownloadInfo getDownloadInfo(SoftwareBean.DataBean bean) {
        DownloadInfo info = downloads.get(bean.getId());
        if (info == null && PackageUntil.isInstalled(bean.getPackage())) {
            info = new DownloadInfo(bean);
            info.downloadState = STATE_INSTALLED;
        }
        return info;
    }

    public synchronized void removeDownloadInfo(SoftwareBean.DataBean bean) {
        downloads.remove(bean.getId());
    }

    /**
     * Drops the package's paused or failed records.
     */
    public synchronized void cancelFailedDownloads(String packageName) {
        Iterator<DownloadInfo> it = downloads.values().iterator();
        while (it.hasNext()) {
            DownloadInfo info = it.next();
            if (packageName.equals(info.bean.getPackage())
                    && (info.downloadState == STATE_PAUSED || info.downloadState == STATE_FAILED)) {
                it.remove();
            }
        }
    }

    /**
     * Deletes the partial files of the downloads that are not pending or running.
     */
    public void deleteTempFile(Context context) {
        Set<String> active = new HashSet<>();
        synchronized (this) {
            for (DownloadInfo info : downloads.values()) {
                if (info.downloadState == STATE_PENDING || info.downloadState == STATE_RUNNING) {
                    active.add(info.bean.getPackage() + ".apk.tmp");
                }
            }
        }
        File[] files = getDownloadDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".tmp") && !active.contains(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    public void addSoftwareListener(SoftwareDownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Writes the state of every live record to the download-state table.
     */
    public void flushDownloadStates() {
        List<DownloadAppInfo> rows = new ArrayList<>();
        synchronized (this) {
            for (DownloadInfo info : downloads.values()) {
                rows.add(new DownloadAppInfo(info.bean, info.downloadState));
            }
        }
        DownloadStatusHelper helper = new DownloadStatusHelper(C.getContext());
        try {
            for (DownloadAppInfo row : rows) {
                helper.save(helper.getWritableDatabase(), row);
            }
        } finally {
            helper.close();
        }
    }

    private void setState(DownloadInfo info, int state) {
        info.downloadState = state;
        tellChanged(info);
    }

    private void tellAdded(DownloadInfo record) {
        final DownloadInfo info = copy(record);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SoftwareDownloadListener listener : listeners) {
                    listener.onInfoAdded(info);
                }
            }
        });
    }

    private void tellChanged(DownloadInfo record) {
        final DownloadInfo info = copy(record);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SoftwareDownloadListener listener : listeners) {
                    listener.onInfoChanged(info);
                }
            }
        });
    }

    /**
     * The listeners run later on the main thread: they get the record as it was when told.
     */
    private static DownloadInfo copy(DownloadInfo record) {
        DownloadInfo info = new DownloadInfo(record.bean);
        info.downloadState = record.downloadState;
        info.progress = record.progress;
        return info;
    }

    private File getDownloadDir() {
        File dir = C.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : new File(C.getContext().getFilesDir(), "download");
    }

    private static File apkFile(File dir, SoftwareBean.DataBean bean) {
        return new File(dir, bean.getPackage() + ".apk");
    }
}
