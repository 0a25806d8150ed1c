package l2;

import android.content.DialogInterface;
import android.widget.EditText;

import com.draletro.shortcutswidget.LauncherAppWidgetConfigureActivity;

import n2.WidgetConfig;

/**
 * The configure screen's dialog buttons. Mode 0 remembers the clicked column index, mode 1 stores
 * that column count, mode 2 stores the typed title.
 */
public class WidgetDialogListener implements DialogInterface.OnClickListener
{
    private final LauncherAppWidgetConfigureActivity activity;
    private final int[] selected;
    private final EditText input;
    private final int mode;

    public WidgetDialogListener(LauncherAppWidgetConfigureActivity activity, int[] selected, int mode) {
        this.activity = activity;
        this.selected = selected;
        this.input = null;
        this.mode = mode;
    }

    public WidgetDialogListener(LauncherAppWidgetConfigureActivity activity, EditText input, int mode) {
        this.activity = activity;
        this.selected = null;
        this.input = input;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            selected[0] = which;
            return;
        }
        activity.values.clear();
        if (mode == 1) {
            activity.values.put("albumName", activity.columnOptions[selected[0]]);
        } else {
            activity.values.put("imagePath", input.getText().toString());
        }
        WidgetConfig.update(activity.values, activity.widgetConfig.id, activity);
        activity.widgetConfig = WidgetConfig.findByWidgetId(activity, activity.appWidgetId);
        activity.columnCountText.setText("Columns: " + activity.widgetConfig.albumName);
        activity.titleText.setText("Widget Title: " + activity.widgetConfig.imagePath);
    }
}
