/*
 * Sets up the process-wide state when the application starts: it reads the channel, builds the
 * shared AppComponent, attaches file logging, installs crash and RxJava error handlers, and gives
 * WebView a per-process data directory. Other code reads the component and channel through the
 * static getters. onCreate fixes the call order, because initLogging reads state through
 * mainComponent and so needs initComponent to have run first.
 */
package mark.via;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import app.core.common.FileLogTree;
import app.core.common.report.ErrorReporter;
import app.core.common.util.ChannelUtils;
import app.core.common.util.FileUtils;
import app.core.common.util.ThreadUtils;
import app.core.inject.AppComponent;
import app.core.inject.AppSetup;
import app.core.inject.ComponentFactory;

import base.tools.kit.crash.CrashHandler;

import java.io.File;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import timber.log.Timber;

public class BrowserApp extends Application {
    public static AppComponent mainComponent;
    public static String channelName;

    public static AppComponent getMainComponent() {
        return mainComponent;
    }

    public static String getChannelName() {
        return channelName;
    }

    /**
     * Runs on the main thread through postUncaughtException, since a Toast needs a Looper. Any
     * Throwable raised while logging, showing the toast or reporting is swallowed so that handling
     * a crash cannot throw again.
     */
    private void handleUncaughtException(Thread thread, Throwable throwable) {
        try {
            String stackTraceString = "Exception Happend\n" + thread + "\n" + throwable.toString();
            Timber.e(throwable);

            Toast.makeText(this, stackTraceString, Toast.LENGTH_SHORT).show();
            ErrorReporter.getInstance().report("UncaughtException", throwable.getMessage(), throwable);
        } catch (Throwable ignore) { }
    }

    private void postUncaughtException(Thread thread, Throwable throwable) {
        new Handler(Looper.getMainLooper()).post(() -> handleUncaughtException(thread, throwable));
    }

    /**
     * Crashes from the installed CrashHandler are handled on the main looper. RxJava errors that
     * no subscriber receives go to the log and the reporter instead of RxJava's default handling.
     */
    public final void setupExceptionHandlers() {
        CrashHandler.install((thread, throwable) ->
            postUncaughtException(thread, throwable));

        RxJavaPlugins.setErrorHandler(throwable -> {
            Timber.e(throwable);
            ErrorReporter.getInstance().report("UncaughtException", throwable.getMessage(), throwable);
        });
    }

    public final void initComponent() {
        mainComponent = ComponentFactory.factory().create(this);
    }

    public final void initPlaceholder() {
    }

    @SuppressLint("CheckResult")
    public final void initLogging() {
        // A null path means there is nowhere to write. Then no file tree is planted and the
        // cleanup below is skipped.
        final String logPath = FileUtils.getFilePath(this, "logs", "log.txt");
        if (logPath == null) {
            return;
        }

        Timber.plant(new FileLogTree(logPath, Log.WARN));

        // Builds whose stored last version code is below 20231110 trigger the cleanup. It runs off
        // the main thread and deletes the log file's parent directory.
        boolean needCleanupOldFile = mainComponent.appState().getLastVersionCode() < 20231110;
        // Clean up the log directory left by older versions
        if (needCleanupOldFile) {
            ThreadUtils.runInBackground(() -> {
                File file = new File(logPath);
                File parent = file.getParentFile();
                if (parent == null) {
                    return;
                }

                FileUtils.clearDirectory(parent);
                FileUtils.deleteDirectory(parent);
            });
        }
    }

    /**
     * From API 28, WebView in a secondary process must use its own data directory. A non-empty
     * process name that differs from the package name becomes the suffix, while the main process
     * keeps the default directory.
     */
    public final void setWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return;

        String processName = getProcessName();
        String packageName = getPackageName();

        if (!TextUtils.isEmpty(processName) && !processName.equals(packageName)) {
            WebView.setDataDirectorySuffix(processName);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        long timeStart = SystemClock.elapsedRealtime();
        Timber.d("BrowserApp::onCreate");

        AppSetup.onApplicationCreated(this);
        channelName = ChannelUtils.getChannel(this);

        initPlaceholder();
        // Must come before initLogging, which calls mainComponent.appState().
        initComponent();
        initLogging();
        setupExceptionHandlers();

        setWebViewDataSuffix();

        Timber.d("BrowserApp::onCreate, cost time: %d", SystemClock.elapsedRealtime() - timeStart);
    }
}
