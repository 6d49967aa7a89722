package d.h.d;

import android.content.Context;

public final class Downloads {
    private static DownloadManager manager;

    public static synchronized DownloadManager get(Context context) {
        Context app = context.getApplicationContext();
        if (manager == null || manager.context != app) {
            manager = new DownloadManager(app);
        }
        return manager;
    }
}
