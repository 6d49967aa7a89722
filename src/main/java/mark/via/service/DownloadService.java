/*
 * Runs downloads as a foreground service, turning intent actions into calls on the shared download
 * manager and showing each task's state and progress as a notification. onCreate registers the
 * service as state and progress listener, posts the ongoing foreground notification, then marks
 * the service ready and runs any queued actions. Stop requests go through runWhenReady, so a
 * request made before that point waits. The service stops itself after certain bulk or single-task
 * actions, or when a task completes, fails or pauses while hasRunning reports false.
 */
package mark.via.service;

import static d.h.d.e.e.TaskState.*;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.battleon.aq3d.R;

import d.h.d.DownloadManager;
import d.h.d.Downloads;
import d.h.d.e.e.c_2;
import d.h.d.h.ProgressListener;
import d.h.d.h.StateListener;

import h.a.y.DownloadNotifier;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import mark.via.Trampoline;

public class DownloadService
        extends Service
        implements StateListener, ProgressListener {

    /**
     * FLAG_IMMUTABLE exists only from API 23, so older releases get FLAG_UPDATE_CURRENT alone.
     */
    public static final int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
            PendingIntent.FLAG_UPDATE_CURRENT;

    public DownloadManager downloadManager;
    /**
     * Created lazily by runWhenReady and set back to null once flushed.
     */
    public List<Runnable> pendingActions;
    /**
     * Set only by flushPendingActions and never reset, so after onCreate every action runs
     * immediately.
     */
    public boolean ready;

    public DownloadNotifier notifier;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Listeners are registered before the notifier is created, which is why notifyTaskUpdate
        // tolerates a null notifier.
        downloadManager = Downloads.get(this);
        downloadManager.addStateListener(this);
        downloadManager.addProgressListener(this);
        notifier = DownloadNotifier.from(this);
        notifier.createChannel();
        showForegroundNotification();
        flushPendingActions();
    }

    @Override
    public void onDestroy() {
        Timber.d("on destroy");

        downloadManager.removeStateListener(this);
        downloadManager.removeProgressListener(this);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY restarts can deliver a null intent, which is treated like an intent with no
        // action.
        final String actionTag = intent == null ? null : intent.getAction();
        if (actionTag != null && downloadManager != null) {
            switch (actionTag) {
                case "mark.via.receiver.DownloadReceiver.RESUME_ALL":
                    if (downloadManager.resumeAll()) {
                        stopServiceDeferred();
                    }
                    break;
                case "mark.via.receiver.DownloadReceiver.PAUSE_ALL":
                    if (!downloadManager.pauseAll()) {
                        stopServiceDeferred();
                    }
                    break;
                case "mark.via.receiver.DownloadReceiver.PAUSE":
                case "mark.via.receiver.DownloadReceiver.RESUME":
                    // A missing extra defaults to 0, and any id that is not positive is ignored.
                    final long id = intent.getLongExtra("id", 0L);
                    if (id > 0) {
                        final boolean pause = "mark.via.receiver.DownloadReceiver.PAUSE".equals(actionTag);
                        Timber.d("pause task %d: %s", id, pause);
                        boolean success = pause ?
                                downloadManager.pause(id) :
                                downloadManager.resume(id);
                        // Stops only when a pause succeeded and hasRunning() reports false; resumes never
                        // stop the service.
                        if (pause && success && !downloadManager.hasRunning()) {
                            stopServiceDeferred();
                        }
                    }
                    break;
                case "mark.via.receiver.DownloadReceiver.REDOWNLOAD":
                    final long redownloadingId = intent.getLongExtra("id", 0L);
                    if (redownloadingId > 0) {
                        downloadManager.redownload(redownloadingId);
                    }
                    break;
            }
        }

        // Asks the system to recreate the service if its process is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onStateChanged(c_2 task,
                               int prev,
                               int state) {
        Timber.d("task state changed, task: %s, state: %d -> %d", task.getName(), prev, state);
        notifyTaskUpdate(task);

        // Only completed, failed or paused states can stop the service. Intermediate states only
        // refresh the notification.
        if (isCompleted(state) || isFailed(state) || isPaused(state)) {
            Timber.d("still has tasks in queue: %s", downloadManager.hasRunning());
            if (!downloadManager.hasRunning()) {
                Timber.d("stop self");

                stopServiceDeferred();
            }
        }
    }

    @Override
    public void onProgress(c_2 task,
                           long downloaded,
                           long total) {
        notifyTaskUpdate(task);
    }


    /**
     * Runs synchronously once ready. Before that, actions are appended in call order for
     * flushPendingActions to replay.
     */
    public final void runWhenReady(Runnable action) {
        if (ready) {
            action.run();
        } else {
            if (pendingActions == null) {
                pendingActions = new ArrayList<>();
            }

            pendingActions.add(action);
        }
    }

    public final void flushPendingActions() {
        // Set before replaying, so an action that calls runWhenReady again runs at once instead of
        // being appended to the list being iterated.
        ready = true;

        if (pendingActions == null) {
            return;
        }

        for (Runnable action : pendingActions) {
            action.run();
        }
        pendingActions.clear();

        pendingActions = null;
    }

    public final void showForegroundNotification() {
        Intent intent = new Intent(this, Trampoline.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("mark.via.DOWNLOADER");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity
        // intent across calls.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, pendingIntentFlags);

        // Posted on the "mark.via.FORGROUND" channel, presumably the one notifier.createChannel()
        // sets up just before this is called.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "mark.via.FORGROUND")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentIntent(pendingIntent)
                .setContentTitle(getString(R.string.bw))
                .setContentText(getString(R.string.bx))
                .setOngoing(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory("progress");
        }

        // Notification id 1 identifies the foreground notification, which stopForeground(true)
        // removes.
        startForeground(1, builder.build());
    }

    public final void stopServiceDeferred() {
        Timber.d("stop download service");

        // queued until onCreate has finished if it is still running
        runWhenReady(this::stopForegroundAndSelf);
    }

    private void stopForegroundAndSelf() {
        try {
            // Any exception from stopping is logged and swallowed, so a failed stop does not crash
            // the service.
            stopForeground(true);

            stopSelf();
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    public final void notifyTaskUpdate(c_2 task) {
        if (notifier == null) {
            return;
        }

        notifier.show(task);
    }
}
