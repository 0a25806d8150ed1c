/*
 * Robolectric helpers that play the launcher and widget host. They register fake launcher apps
 * with the package manager, create widget ids, start the configure screen for an id, fetch what
 * AppWidgetManager last rendered, and build a real GridView filled by the widget service's
 * factory. The start test runs the usual order end to end: install apps, create a widget, open the
 * configure screen, save a PNG of it, press add, then print the result code, the title and each
 * grid label. Native graphics mode makes views and bitmaps draw real pixels.
 */
package com.draletro.shortcutswidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: plays the launcher's part, whose steps the tests use too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherHost
{
    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** App "Maps" is package app.maps. */
    static void installApps(String... labels) {
        for (String label : labels) {
            // With nonLocalizedLabel set, loadLabel returns the label without a resource lookup.
            ResolveInfo app = new ResolveInfo();
            app.nonLocalizedLabel = label;
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "app." + label.toLowerCase();
            // E.g. Maps gets activity app.maps.Main, which the tap check expects as the started
            // component.
            app.activityInfo.name = app.activityInfo.packageName + ".Main";
            // Each app is registered for the same launcher intent the widget code queries, so
            // those queries find it.
            shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        }
    }

    static int newWidget() {
        // Binds a new id to LauncherAppWidget with the widget's layout; the id has no row until a
        // configure screen stores one.
        return shadowOf(AppWidgetManager.getInstance(context())).createWidget(LauncherAppWidget.class, R.layout.launcher_app_widget);
    }

    static ActivityController<LauncherAppWidgetConfigureActivity> configure(int appWidgetId) {
        Intent intent = new Intent(context(), LauncherAppWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // setup takes the activity through create, start, resume and visible, so its first-show
        // work is done before it is used.
        return Robolectric.buildActivity(LauncherAppWidgetConfigureActivity.class, intent).setup();
    }

    static View widget(int appWidgetId) {
        // Returns the view built from the RemoteViews last passed to updateAppWidget for the id.
        return shadowOf(AppWidgetManager.getInstance(context())).getViewFor(appWidgetId);
    }

    /** The widget's grid, filled from LauncherWidgetService's factory. */
    static GridView grid(int appWidgetId) {
        Intent intent = new Intent(context(), LauncherWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // A new service and factory on each call, so the grid reflects the row as stored right
        // now; onDataSetChanged must run before getCount.
        RemoteViewsFactory factory = Robolectric.buildService(LauncherWidgetService.class).create().get().onGetViewFactory(intent);
        factory.onDataSetChanged();
        GridView grid = widget(appWidgetId).findViewById(R.id.grid_view);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return factory.getCount();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews item = factory.getViewAt(position);
                // Marks the item as a collection child, so its click fill-in intent merges with
                // the grid's template as it would in a host.
                item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return item.apply(context(), parent);
            }
        });
        // Measuring and laying out at 480 px square creates the child views, so getChildAt works
        // straight after.
        int size = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        grid.measure(size, size);
        grid.layout(0, 0, 480, 480);
        return grid;
    }

    static Bitmap drawn(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        installApps("Maps", "Camera", "Music");
        int appWidgetId = newWidget();
        LauncherAppWidgetConfigureActivity screen = configure(appWidgetId).get();

        // The target directory must exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/configure.png")) {
            drawn(screen.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        screen.findViewById(R.id.add_button).performClick();
        System.out.println("Result code: " + shadowOf(screen).getResultCode());
        System.out.println("Widget title: " + text(widget(appWidgetId), R.id.title));
        GridView grid = grid(appWidgetId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Grid item: " + text(grid.getChildAt(i), R.id.label));
        }
    }
}
