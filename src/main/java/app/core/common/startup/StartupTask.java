package app.core.common.startup;

import android.content.Context;

import app.core.data.prefs.LaunchState;

public final class StartupTask {
    public static void run(Context context) {
        LaunchState.getInstance().recordLaunch();
    }
}
