/*
 * Builds the hide-apps dialog for the configure screen. It lists every launcher activity on the
 * device and pre-checks those whose package is already in the activity's widgetConfig.hiddenApps.
 * On Ok it writes the checked packages back as one comma-joined string to the row whose _id is in
 * the arguments, then reloads widgetConfig so the activity sees the new list. It must be shown
 * from LauncherAppWidgetConfigureActivity, as the cast requires.
 */
package l2;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.draletro.shortcutswidget.LauncherAppWidgetConfigureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import n2.WidgetConfig;

/**
 * Lists the device's launcher apps with a check each; the checked ones are hidden from the widget
 * whose row _id is in the arguments.
 */
public class HideAppsFragment extends DialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LauncherAppWidgetConfigureActivity activity = (LauncherAppWidgetConfigureActivity) requireActivity();
        PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // An empty hiddenApps splits into one empty entry, which matches no package, so nothing
        // starts checked.
        List<String> hidden = Arrays.asList(activity.widgetConfig.hiddenApps.split(","));
        String[] labels = new String[apps.size()];
        // The list toggles write into checked and Ok reads it, so dismissing the dialog without Ok
        // stores nothing.
        final boolean[] checked = new boolean[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i).loadLabel(pm).toString();
            checked[i] = hidden.contains(apps.get(i).activityInfo.packageName);
        }

        return new AlertDialog.Builder(activity)
                .setTitle("Hide Apps")
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Ok", (dialog, which) -> {
                    // The same apps list is used for labels and packages, so index i in checked
                    // always refers to the same app.
                    List<String> packages = new ArrayList<>();
                    for (int i = 0; i < apps.size(); i++) {
                        if (checked[i]) {
                            packages.add(apps.get(i).activityInfo.packageName);
                        }
                    }
                    ContentValues values = new ContentValues();
                    // E.g. checking Maps and Music stores "app.maps,app.music"; checking none
                    // stores "", which hides nothing.
                    values.put("hiddenApps", String.join(",", packages));
                    WidgetConfig.update(values, requireArguments().getInt("_id"), activity);
                    // Reloading keeps the activity's copy in step with the row for later dialogs.
                    activity.widgetConfig = WidgetConfig.findByWidgetId(activity, activity.appWidgetId);
                })
                .create();
    }
}
