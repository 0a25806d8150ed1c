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
    /** The shared int[1] index in modes 0 and 1, the EditText in mode 2. */
    private final Object state;
    private final int mode;

    public WidgetDialogListener(LauncherAppWidgetConfigureActivity activity, Object state, int mode) {
        this.activity = activity;
        this.state = state;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            ((int[]) state)[0] = which;
            return;
        }
        activity.values.clear();
        if (mode == 1) {
            activity.values.put("albumName", activity.columnOptions[((int[]) state)[0]]);
        } else {
            activity.values.put("imagePath", ((EditText) state).getText().toString());
        }
        WidgetConfig.update(activity.values, activity.widgetConfig.id, activity);
        activity.widgetConfig = WidgetConfig.findByWidgetId(activity, activity.appWidgetId);
        activity.columnCountText.setText("Columns: " + activity.widgetConfig.albumName);
        activity.titleText.setText("Widget Title: " + activity.widgetConfig.imagePath);
    }
}
