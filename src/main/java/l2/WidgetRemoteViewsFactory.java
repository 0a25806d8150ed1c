/*
 * Supplies the items for one widget's app grid, whose widget id is fixed at construction.
 * onDataSetChanged reloads that widget's row and the launcher app list minus hidden packages, and
 * getCount and getViewAt then read the list. Each item is an icon bitmap and a label styled from
 * the row, plus a fill-in intent naming the app's activity, which completes the template set by
 * LauncherAppWidget. onDataSetChanged must run before getViewAt, because widgetConfig is only set
 * there.
 */
package l2;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.draletro.shortcutswidget.R;
import com.draletro.shortcutswidget.mainApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import n2.WidgetConfig;

/**
 * Fills one widget's grid with the device's launcher apps, less those hidden in the widget's row.
 */
public class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory
{
    private final Context context;
    private final int appWidgetId;
    private WidgetConfig widgetConfig;
    private List<ResolveInfo> apps = new ArrayList<>();

    public WidgetRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        // Without the extra, the widget last configured is meant.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                mainApplication.preferences.getInt("currentwidgetid", AppWidgetManager.INVALID_APPWIDGET_ID));
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // A fresh list each time, so a missing row leaves the grid empty instead of showing the
        // previous apps.
        apps = new ArrayList<>();
        widgetConfig = WidgetConfig.findByWidgetId(context, appWidgetId);
        if (widgetConfig == null) {
            return;
        }
        // E.g. hiddenApps "app.camera" drops Camera and keeps Maps and Music, while "" splits to
        // one empty entry and drops nothing.
        List<String> hidden = Arrays.asList(widgetConfig.hiddenApps.split(","));
        for (ResolveInfo app : context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            if (!hidden.contains(app.activityInfo.packageName)) {
                apps.add(app);
            }
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        ResolveInfo app = apps.get(position);
        PackageManager pm = context.getPackageManager();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.launcher_app_widget_item);

        // Zoom: 56dp in place of 40dp.
        int size = (int) (context.getResources().getDisplayMetrics().density * (widgetConfig.currentQuoteId == 1 ? 56 : 40));
        // Drawing into a fixed-size bitmap makes every icon the same size whatever its drawable's
        // own dimensions; e.g. at density 2 with zoom on, size is 112 px.
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable drawable = app.loadIcon(pm);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(icon));
        views.setImageViewBitmap(R.id.icon, icon);

        views.setTextViewText(R.id.label, app.loadLabel(pm));
        views.setTextColor(R.id.label, widgetConfig.textColor);
        // textSize is applied in sp.
        views.setTextViewTextSize(R.id.label, TypedValue.COMPLEX_UNIT_SP, widgetConfig.textSize);
        // Only 1 shows the label; any other value hides it with GONE, which also frees its space.
        views.setViewVisibility(R.id.label, widgetConfig.imageName == 1 ? View.VISIBLE : View.GONE);

        // Only the component is filled in; the action, category and new-task flag come from the
        // widget's template.
        Intent fillIn = new Intent().setClassName(app.activityInfo.packageName, app.activityInfo.name);
        // Both icon and label carry the fill-in, so tapping either one launches the app.
        views.setOnClickFillInIntent(R.id.icon, fillIn);
        views.setOnClickFillInIntent(R.id.label, fillIn);
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and not stable, so the host does not match items across reloads by id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
