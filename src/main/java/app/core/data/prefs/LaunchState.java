package app.core.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class LaunchState {
    private static LaunchState instance;
    private final SharedPreferences prefs;
    private final int lastVersionCode;
    private int versionCode;

    private LaunchState(Context context) {
        prefs = context.getSharedPreferences("launch", Context.MODE_PRIVATE);
        lastVersionCode = prefs.getInt("last_version_code", 0);
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignore) { }
    }

    public static void init(Context context) {
        instance = new LaunchState(context);
    }

    public static LaunchState getInstance() {
        return instance;
    }

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public boolean isFirstRun() {
        return prefs.getInt("last_version_code", 0) == 0;
    }

    public boolean isUpdated() {
        return !isFirstRun() && prefs.getInt("last_version_code", 0) < versionCode;
    }

    public void recordLaunch() {
        prefs.edit().putInt("last_version_code", versionCode).apply();
    }
}
