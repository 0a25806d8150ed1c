package k2;

import android.content.DialogInterface;

import com.draletro.shortcutswidget.LauncherAppWidgetConfigureActivity;

/**
 * Cancel of the title dialog: closes it and stores nothing.
 */
public final class DismissListener implements DialogInterface.OnClickListener
{
    public DismissListener(int mode, LauncherAppWidgetConfigureActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
