/*
 * Fills every instance of the home-screen search widget with one layout, and a click on its
 * clickable view opens the Shell activity with the "mark.via.SEARCH" action. A single
 * PendingIntent is built once per update and attached to each widget id passed in.
 */
package mark.via.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.battleon.aq3d.R;

import mark.via.Shell;

public class SearchWidgetProvider extends AppWidgetProvider {
    public static final int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
            PendingIntent.FLAG_UPDATE_CURRENT;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Built once and shared, since every widget launches the same intent.
        final PendingIntent pendingIntent = buildSearchIntent(context);

        for (int widgetId : appWidgetIds) {
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.a7);
            views.setOnClickPendingIntent(R.id.bc, pendingIntent);

            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }


    public final PendingIntent buildSearchIntent(Context context) {
        final Intent intent = new Intent(context, Shell.class);
        intent.setAction("mark.via.SEARCH");
        // Limits resolution to this app's own package.
        intent.setPackage(context.getPackageName());
        // Request code 0 and FLAG_UPDATE_CURRENT make repeated updates reuse one PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, pendingIntentFlags);
    }
}
