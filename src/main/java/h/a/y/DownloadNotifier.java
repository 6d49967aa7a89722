package h.a.y;

import static d.h.d.e.e.TaskState.*;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.battleon.aq3d.R;

import d.h.d.e.e.c_2;

import mark.via.Trampoline;
import mark.via.service.DownloadService;

public class DownloadNotifier {
    private final Context context;

    private DownloadNotifier(Context context) {
        this.context = context;
    }

    public static DownloadNotifier from(Context context) {
        return new DownloadNotifier(context.getApplicationContext());
    }

    public void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "mark.via.FORGROUND", context.getString(R.string.bw), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void show(c_2 task) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "mark.via.FORGROUND")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(task.getName())
                .setContentText((task.total > 0 ? task.downloaded * 100 / task.total : 0) + "%");
        if (task.state == RUNNING) {
            addAction(builder, task, R.string.pause, "PAUSE");
        } else if (isPaused(task.state)) {
            addAction(builder, task, R.string.resume, "RESUME");
        } else if (isFailed(task.state)) {
            addAction(builder, task, R.string.redownload, "REDOWNLOAD");
        } else {
            Intent open = new Intent(context, Trampoline.class).putExtra("url", task.url).putExtra("folder", "downloads").putExtra("name", task.getName());
            builder.setContentIntent(PendingIntent.getActivity(context, (int) task.id, open, DownloadService.pendingIntentFlags));
        }
        NotificationManagerCompat.from(context).notify("download", (int) task.id, builder.build());
    }

    private void addAction(NotificationCompat.Builder builder, c_2 task, int label, String command) {
        Intent intent = new Intent(context, DownloadService.class)
                .setAction("mark.via.receiver.DownloadReceiver." + command).putExtra("id", task.id);
        builder.addAction(0, context.getString(label),
                PendingIntent.getService(context, (int) task.id, intent, DownloadService.pendingIntentFlags));
    }
}
