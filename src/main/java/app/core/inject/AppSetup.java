package app.core.inject;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Build;

import app.core.common.report.ErrorReporter;
import app.core.data.prefs.LaunchState;

public final class AppSetup {
    public static void onApplicationCreated(Application app) {
        LaunchState.init(app);
        ErrorReporter.init(app);
    }

    public static void onActivityCreated(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
    }
}
