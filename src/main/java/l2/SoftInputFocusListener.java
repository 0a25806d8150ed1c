/*
 * Forces the soft keyboard open on the dialog's window when the watched view gains focus; losing
 * focus changes nothing, so the mode stays set.
 */
package l2;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows the keyboard when the dialog's text field gains focus.
 */
public class SoftInputFocusListener implements View.OnFocusChangeListener
{
    private final Dialog dialog;

    public SoftInputFocusListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
