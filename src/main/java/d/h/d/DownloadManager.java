package d.h.d;

import static d.h.d.e.e.TaskState.*;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.common.util.FileUtils;

import d.h.d.e.e.c_2;
import d.h.d.h.ProgressListener;
import d.h.d.h.StateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class DownloadManager {
    final Context context;
    private final File listFile;
    private final Map<Long, c_2> tasks = new LinkedHashMap<>();
    private final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long nextId = 1;

    DownloadManager(Context context) {
        this.context = context;
        listFile = new File(context.getFilesDir(), "downloads.list");
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public synchronized c_2 add(String url, String name) {
        c_2 task = new c_2(nextId++, url, FileUtils.getFilePath(context, "downloads", name));
        tasks.put(task.id, task);
        start(task);
        return task;
    }

    public synchronized boolean pause(long id) {
        c_2 task = tasks.get(id);
        if (task == null || task.state != RUNNING) {
            return false;
        }
        task.worker = null;
        setState(task, PAUSED);
        return true;
    }

    public synchronized boolean resume(long id) {
        c_2 task = tasks.get(id);
        if (task == null || !(isPaused(task.state) || isFailed(task.state))) {
            return false;
        }
        start(task);
        return true;
    }

    public synchronized void redownload(long id) {
        c_2 task = tasks.get(id);
        if (task != null) {
            task.worker = null;
            new File(task.file).delete();
            start(task);
        }
    }

    public synchronized boolean pauseAll() {
        boolean paused = false;
        for (c_2 task : tasks.values()) {
            paused |= pause(task.id);
        }
        return paused;
    }

    public synchronized boolean resumeAll() {
        boolean none = true;
        for (c_2 task : tasks.values()) {
            if (isPaused(task.state)) {
                start(task);
                none = false;
            }
        }
        return none;
    }

    public synchronized boolean hasRunning() {
        for (c_2 task : tasks.values()) {
            if (task.state == RUNNING) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public List<c_2> readSaved() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(listFile))) {
            return (List<c_2>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public synchronized void restore(List<c_2> saved) {
        for (c_2 task : saved) {
            if (!tasks.containsKey(task.id)) {
                task.state = task.state == RUNNING ? PAUSED : task.state;
                tasks.put(task.id, task);
                nextId = Math.max(nextId, task.id + 1);
            }
        }
    }

    private void start(c_2 task) {
        Object worker = new Object();
        task.worker = worker;
        setState(task, RUNNING);
        executor.execute(() -> download(task, worker));
    }

    private void setState(c_2 task, int state) {
        int prev = task.state;
        task.state = state;
        save();
        main.post(() -> {
            for (StateListener listener : stateListeners) {
                listener.onStateChanged(task, prev, state);
            }
        });
    }

    private synchronized void moveTo(c_2 task, Object worker, int state) {
        if (task.worker == worker) {
            setState(task, state);
        }
    }

    private void download(c_2 task, Object worker) {
        HttpURLConnection connection = null;
        try {
            if (task.worker != worker) {
                return;
            }
            File file = new File(task.file);
            long onDisk = file.length();
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            if (onDisk > 0) {
                connection.setRequestProperty("Range", "bytes=" + onDisk + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            boolean append = code == 206;
            task.downloaded = append ? onDisk : 0;
            int length = connection.getContentLength();
            task.total = length < 0 ? -1 : task.downloaded + length;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                long shown = -1;
                // What a paused run still reads is not written.
                for (int n; (n = in.read(buffer)) > 0 && task.worker == worker; ) {
                    out.write(buffer, 0, n);
                    long downloaded = task.downloaded += n;
                    // Once a percent.
                    if (shown == (shown = downloaded * 100 / Math.max(task.total, 1))) {
                        continue;
                    }
                    main.post(() -> {
                        for (ProgressListener listener : progressListeners) {
                            listener.onProgress(task, downloaded, task.total);
                        }
                    });
                }
            }
            moveTo(task, worker, COMPLETED);
        } catch (IOException e) {
            Timber.w(e);
            moveTo(task, worker, FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private synchronized void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(listFile))) {
            out.writeObject(new ArrayList<>(tasks.values()));
        } catch (IOException e) {
            Timber.w(e);
        }
    }
}
