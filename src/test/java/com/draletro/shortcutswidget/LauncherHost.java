package com.draletro.shortcutswidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: plays the launcher's part (apps on the device, a widget id, the configure
 * screen, the widget's grid). Run with `mvn -B test -Dtest=LauncherHost`; the tests use its steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherHost
{
    static final Application context = RuntimeEnvironment.getApplication();

    /** Puts launcher apps with these labels on the device; app "Maps" is package app.maps. */
    static void installApps(String... labels) {
        for (String label : labels) {
            ResolveInfo app = new ResolveInfo();
            app.nonLocalizedLabel = label;
            app.activityInfo = new ActivityInfo();
            app.activityInfo.applicationInfo = new ApplicationInfo();
            app.activityInfo.packageName = "app." + label.toLowerCase();
            app.activityInfo.name = app.activityInfo.packageName + ".Main";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        }
    }

    /** Binds a new widget id to LauncherAppWidget. */
    static int newWidget() {
        return shadowOf(AppWidgetManager.getInstance(context)).createWidget(LauncherAppWidget.class, R.layout.launcher_app_widget);
    }

    static ActivityController<LauncherAppWidgetConfigureActivity> configure(int appWidgetId) {
        Intent intent = new Intent(context, LauncherAppWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return Robolectric.buildActivity(LauncherAppWidgetConfigureActivity.class, intent).setup();
    }

    /** The widget as the launcher shows it. */
    static View widget(int appWidgetId) {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId);
    }

    /** The grid's factory, loaded, for the adapter intent that LauncherAppWidget gives the widget. */
    static RemoteViewsFactory grid(int appWidgetId) {
        Intent intent = new Intent(context, LauncherWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        RemoteViewsFactory factory = Robolectric.buildService(LauncherWidgetService.class).create().get().onGetViewFactory(intent);
        factory.onDataSetChanged();
        return factory;
    }

    @Test
    public void start() throws Exception {
        installApps("Maps", "Camera", "Music");
        int appWidgetId = newWidget();
        LauncherAppWidgetConfigureActivity screen = configure(appWidgetId).get();

        View root = screen.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/configure.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        screen.findViewById(R.id.add_button).performClick();
        System.out.println("Result code: " + shadowOf(screen).getResultCode() + " (RESULT_OK is -1)");
        System.out.println("Widget title: " + ((TextView) widget(appWidgetId).findViewById(R.id.title)).getText());
        RemoteViewsFactory factory = grid(appWidgetId);
        for (int i = 0; i < factory.getCount(); i++) {
            View item = factory.getViewAt(i).apply(context, null);
            System.out.println("Grid item: " + ((TextView) item.findViewById(R.id.label)).getText());
        }
    }
}
