package app.core.common.loader;

import android.content.Context;

import d.h.d.Downloads;
import d.h.d.e.e.c_2;

import h.a.y.DownloadNotifier;

import java.util.List;

public class DataLoader {
    private final Context context;
    private volatile List<c_2> tasks;

    public DataLoader(Context context) {
        this.context = context;
    }

    public DataLoader getSource() {
        return this;
    }

    public void load() {
        tasks = Downloads.get(context).readSaved();
    }

    public boolean isLoaded() {
        return tasks != null;
    }

    public void apply() {
        Downloads.get(context).restore(tasks);
        DownloadNotifier notifier = DownloadNotifier.from(context);
        notifier.createChannel();
        for (c_2 task : tasks) {
            notifier.show(task);
        }
    }
}
