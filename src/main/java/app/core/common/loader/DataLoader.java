package app.core.common.loader;

import android.content.Context;

import d.h.d.b_2;
import d.h.d.e.e.c_2;

import h.a.y.x0;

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
        tasks = b_2.r(context).readSaved();
    }

    public boolean isLoaded() {
        return tasks != null;
    }

    public void apply() {
        b_2.r(context).restore(tasks);
        x0 notifier = x0.e(context);
        notifier.g();
        for (c_2 task : tasks) {
            notifier.h(task);
        }
    }
}
