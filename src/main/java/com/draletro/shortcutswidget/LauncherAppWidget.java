/*
 * Renders each home-screen widget from its stored settings row: onUpdate hands every id to
 * updateAppWidget, which loads the row through WidgetConfig and builds a RemoteViews from it. The
 * row's imagePath becomes the title text, strokeColor the grid background and albumName the grid's
 * column count. The grid's items come from LauncherWidgetService, whose intent carries the widget
 * id. A shared launch template lets each item supply only its app's component when tapped. A
 * widget with no row is left as it is.
 */
package com.draletro.shortcutswidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import n2.WidgetConfig;

/**
 * The home-screen widget: a titled grid of launcher apps, drawn from the widget's row.
 */
public class LauncherAppWidget extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id due for a refresh is rendered on its own, so an id without a row does not stop
        // the others.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        WidgetConfig widgetConfig = WidgetConfig.findByWidgetId(context, appWidgetId);
        // The configure screen has stored nothing for this widget yet.
        if (widgetConfig == null) {
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.launcher_app_widget);
        views.setTextViewText(R.id.title, widgetConfig.imagePath);
        views.setInt(R.id.grid_view, "setBackgroundColor", widgetConfig.strokeColor);
        views.setInt(R.id.grid_view, "setNumColumns", widgetConfig.albumName);

        // The factory behind this service reads EXTRA_APPWIDGET_ID to choose which widget's row it
        // loads.
        Intent adapter = new Intent(context, LauncherWidgetService.class);
        adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Unique data gives each widget its own factory.
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.grid_view, adapter);

        // Each item fills in its app's component.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The widget id as request code gives each widget its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite one shared by all widgets; FLAG_MUTABLE lets the
        // per-item fill-in intent set the component.
        views.setPendingIntentTemplate(R.id.grid_view, PendingIntent.getActivity(context, appWidgetId, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE | Intent.FILL_IN_COMPONENT));
        // Pushing the views replaces what the widget showed; the grid items are fetched afterwards
        // through the remote adapter.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
