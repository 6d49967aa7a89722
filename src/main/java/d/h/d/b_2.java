package d.h.d;

import android.content.Context;

public final class b_2 {
    private static a_2 manager;

    public static synchronized a_2 r(Context context) {
        Context app = context.getApplicationContext();
        if (manager == null || manager.context != app) {
            manager = new a_2(app);
        }
        return manager;
    }
}
