package k2;

import android.content.DialogInterface;

import com.draletro.shortcutswidget.LauncherAppWidgetConfigureActivity;

/**
 * Cancel of the title dialog: closes it and stores nothing.
 */
public final class f_2 implements DialogInterface.OnClickListener
{
    public f_2(int mode, LauncherAppWidgetConfigureActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
