package d.h.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.common.util.FileUtils;

import d.h.d.e.e.b_2;
import d.h.d.e.e.c_2;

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

public class a_2 {
    final Context context;
    private final File listFile;
    private final Map<Long, c_2> tasks = new LinkedHashMap<>();
    private final List<d.h.d.h.c_2> stateListeners = new CopyOnWriteArrayList<>();
    private final List<d.h.d.h.a_2> progressListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long nextId = 1;

    a_2(Context context) {
        this.context = context;
        listFile = new File(context.getFilesDir(), "downloads.list");
    }

    public void f(d.h.d.h.c_2 listener) {
        stateListeners.add(listener);
    }

    public void e(d.h.d.h.a_2 listener) {
        progressListeners.add(listener);
    }

    public void d(d.h.d.h.c_2 listener) {
        stateListeners.remove(listener);
    }

    public void c(d.h.d.h.a_2 listener) {
        progressListeners.remove(listener);
    }

    public synchronized c_2 add(String url, String name) {
        c_2 task = new c_2(nextId++, url, FileUtils.getFilePath(context, "downloads", name));
        tasks.put(task.id, task);
        start(task);
        return task;
    }

    public synchronized boolean p(long id) {
        c_2 task = tasks.get(id);
        if (task == null || task.state != b_2.RUNNING) {
            return false;
        }
        task.worker = null;
        setState(task, b_2.PAUSED);
        return true;
    }

    public synchronized boolean l(long id) {
        c_2 task = tasks.get(id);
        if (task == null || !(b_2.f(task.state) || b_2.c(task.state))) {
            return false;
        }
        start(task);
        return true;
    }

    public synchronized void i(long id) {
        c_2 task = tasks.get(id);
        if (task != null) {
            task.worker = null;
            new File(task.file).delete();
            start(task);
        }
    }

    public synchronized boolean q() {
        boolean paused = false;
        for (c_2 task : tasks.values()) {
            paused |= p(task.id);
        }
        return paused;
    }

    public synchronized boolean g() {
        boolean none = true;
        for (c_2 task : tasks.values()) {
            if (b_2.f(task.state)) {
                start(task);
                none = false;
            }
        }
        return none;
    }

    public synchronized boolean k() {
        for (c_2 task : tasks.values()) {
            if (task.state == b_2.RUNNING) {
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
                task.state = task.state == b_2.RUNNING ? b_2.PAUSED : task.state;
                tasks.put(task.id, task);
                nextId = Math.max(nextId, task.id + 1);
            }
        }
    }

    private void start(c_2 task) {
        Object worker = new Object();
        task.worker = worker;
        setState(task, b_2.RUNNING);
        executor.execute(() -> download(task, worker));
    }

    private void setState(c_2 task, int state) {
        int prev = task.state;
        task.state = state;
        save();
        main.post(() -> {
            for (d.h.d.h.c_2 listener : stateListeners) {
                listener.S(task, prev, state);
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
                        for (d.h.d.h.a_2 listener : progressListeners) {
                            listener.E(task, downloaded, task.total);
                        }
                    });
                }
            }
            moveTo(task, worker, b_2.COMPLETED);
        } catch (IOException e) {
            Timber.w(e);
            moveTo(task, worker, b_2.FAILED);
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
