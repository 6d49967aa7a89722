package app.core.common.util;

import io.reactivex.rxjava3.schedulers.Schedulers;

public final class ThreadUtils {
    public static void runInBackground(Runnable runnable) {
        Schedulers.io().scheduleDirect(runnable);
    }
}
