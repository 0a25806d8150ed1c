/*
 * Robolectric checks of the whole widget, driven through LauncherHost's helpers. Each case starts
 * with a fresh widget id and its configure screen open, then clicks rows and dialog buttons and
 * compares three places: the row read back through WidgetConfig, the screen's labels, and the
 * widget or grid as rendered. They cover a new row's defaults, what cancelling and adding do to
 * the row and result, each settings dialog, hidden apps, per-widget item styling, launching on
 * tap, the system update broadcast, and how RibbonView measures and draws.
 */
package com.draletro.shortcutswidget;

import static android.appwidget.AppWidgetManager.*;
import static android.content.DialogInterface.*;
import static android.view.View.MeasureSpec.*;
import static android.view.WindowManager.LayoutParams.*;
import static com.draletro.shortcutswidget.LauncherHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jaredrummler.android.colorpicker.ColorPanelView;

import java.util.function.ToIntFunction;

import l2.*;

import n2.WidgetConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsWidgetTest
{
    private int appWidgetId;
    private ActivityController<LauncherAppWidgetConfigureActivity> controller;
    private LauncherAppWidgetConfigureActivity screen;

    @Before
    public void openConfigureScreen() {
        appWidgetId = newWidget();
        controller = configure(appWidgetId);
        screen = controller.get();
    }

    /**
     * Reads the row fresh each time, so assertions see what was stored rather than a cached copy.
     */
    private WidgetConfig stored() {
        return WidgetConfig.findByWidgetId(context(), appWidgetId);
    }

    private void click(int viewId) {
        screen.findViewById(viewId).performClick();
    }

    /**
     * A row click may commit a DialogFragment; running pending transactions and idling the main
     * looper let it show before the latest dialog is taken.
     */
    private AlertDialog shownDialog(int rowId) {
        click(rowId);
        screen.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets anything the button posted run before the assertions.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The preview's background is a ShapeDrawable whose paint holds the chosen color.
     */
    private int swatchColor() {
        return ((ShapeDrawable) screen.backColorPreview.getBackground()).getPaint().getColor();
    }

    @Test
    public void newWidgetStoresAndShowsDefaults() {
        // A new widget gets 8 columns, the title "Widget <id>", both switches on and a white
        // background, and its row exists while the screen is still open.
        assertEquals("Columns: 8", screen.columnCountText.getText().toString());
        assertEquals("Widget Title: Widget " + appWidgetId, screen.titleText.getText().toString());
        assertTrue(screen.showLabelSwitch.isChecked() && screen.showZoomSwitch.isChecked());
        assertEquals(Color.WHITE, swatchColor());
        assertEquals(8, stored().albumName);
    }

    @Test
    public void reopenedWidgetShowsItsRowAndKeepsIt() {
        // Clicking the zoom row turns zoom off and stores it; a second screen for the same id must
        // read that row instead of writing defaults.
        click(R.id.viewShowZoom);
        ActivityController<LauncherAppWidgetConfigureActivity> reopened = configure(appWidgetId);
        assertFalse(reopened.get().showZoomSwitch.isChecked());
        // Closing the second screen must leave the row in place.
        reopened.pause().stop().destroy();
        assertNotNull(stored());
    }

    @Test
    public void missingOrInvalidWidgetIdCancels() {
        // Both a missing extra and id 0, which is INVALID_APPWIDGET_ID, must end the screen at
        // once with RESULT_CANCELED and leave no row.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra(EXTRA_APPWIDGET_ID, 0)}) {
            Activity cancelled = Robolectric.buildActivity(LauncherAppWidgetConfigureActivity.class, intent).setup().get();
            assertTrue(cancelled.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        }
        assertNull(WidgetConfig.findByWidgetId(context(), 0));
    }

    @Test
    public void leavingWithoutAddCancelsAndDeletesTheRow() {
        click(R.id.viewShowZoom);
        // Recreating the activity, as on rotation, must keep the stored zoom off instead of
        // resetting the row.
        controller.recreate();
        assertEquals(0, stored().currentQuoteId);
        // Leaving without add must report RESULT_CANCELED and remove the row.
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertNull(stored());
    }

    @Test
    public void columnsDialogStoresTheChoice() {
        AlertDialog dialog = shownDialog(R.id.viewColumnCount);
        // The options put the default 8 at position 4, and picking position 2 stores 6.
        assertEquals(4, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, 2, 2);
        press(dialog, BUTTON_POSITIVE);
        assertEquals(6, stored().albumName);
        assertEquals("Columns: 6", screen.columnCountText.getText().toString());
    }

    @Test
    public void titleDialogStoresOkAndNotCancel() {
        AlertDialog dialog = shownDialog(R.id.viewWidgetTitle);
        EditText input = dialog.findViewById(R.id.txtInput);
        assertEquals("Widget " + appWidgetId, input.getText().toString());
        // Focus must set the window to always show the keyboard; masking with
        // SOFT_INPUT_MASK_STATE ignores the adjust bits.
        input.requestFocus();
        assertEquals(SOFT_INPUT_STATE_ALWAYS_VISIBLE,
                dialog.getWindow().getAttributes().softInputMode & SOFT_INPUT_MASK_STATE);
        input.setText("Games");
        press(dialog, BUTTON_POSITIVE);

        // A second dialog is edited to "Other" but cancelled, so "Games" must stay stored and
        // shown.
        dialog = shownDialog(R.id.viewWidgetTitle);
        ((EditText) dialog.findViewById(R.id.txtInput)).setText("Other");
        press(dialog, BUTTON_NEGATIVE);
        assertEquals("Games", stored().imagePath);
        assertEquals("Widget Title: Games", screen.titleText.getText().toString());
    }

    /**
     * Clicking the row turns the switch from on to off and stores 0; clicking the switch itself
     * turns it back on and stores 1.
     */
    private void rowAndSwitchStore(int rowId, int switchId, ToIntFunction<WidgetConfig> column) {
        CompoundButton check = screen.findViewById(switchId);
        click(rowId);
        assertFalse(check.isChecked());
        assertEquals(0, column.applyAsInt(stored()));
        click(switchId);
        assertEquals(1, column.applyAsInt(stored()));
    }

    @Test
    public void showLabelRowAndSwitchStoreIt() {
        rowAndSwitchStore(R.id.viewShowLabel, R.id.chkShowLabel, config -> config.imageName);
    }

    @Test
    public void showZoomRowAndSwitchStoreIt() {
        rowAndSwitchStore(R.id.viewShowZoom, R.id.chkShowZoom, config -> config.currentQuoteId);
    }

    @Test
    public void colorPickerStoresThePickedColor() {
        AlertDialog dialog = shownDialog(R.id.imgBackColorPreview);
        // The picker opens with the current background color, white, as its color argument.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("color-picker-dialog");
        assertEquals(Color.WHITE, picker.requireArguments().getInt("color"));
        ViewGroup swatches = dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.gridView);
        // Takes the fourth preset swatch and compares against whatever color it holds, not a fixed
        // value.
        ColorPanelView swatch = swatches.getChildAt(3).findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_color_panel_view);
        swatch.performClick();
        press(dialog, BUTTON_POSITIVE);
        assertEquals(swatch.getColor(), stored().strokeColor);
        assertEquals(swatch.getColor(), swatchColor());
    }

    @Test
    public void manageAppsHidesTheCheckedApps() {
        // Installed after the screen opened, which works because the dialog queries the package
        // manager when shown.
        installApps("Maps", "Camera", "Music");
        AlertDialog dialog = shownDialog(R.id.viewManageApps);
        // Position 1 is Camera in install order, so checking it leaves Maps and Music, with Music
        // at index 1.
        dialog.getListView().performItemClick(null, 1, 1);
        press(dialog, BUTTON_POSITIVE);
        GridView grid = grid(appWidgetId);
        assertEquals(2, grid.getChildCount());
        assertEquals("Music", text(grid.getChildAt(1), R.id.label));
        // Reopening the dialog must show Camera still checked, read back from the reloaded row.
        assertTrue(shownDialog(R.id.viewManageApps).getListView().isItemChecked(1));
    }

    @Test
    public void addReturnsTheIdAndRendersTheWidget() {
        // Add must return RESULT_OK with the id, record the id as currentwidgetid, keep the row
        // after the screen closes, and render the widget.
        click(R.id.add_button);
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(appWidgetId, shadowOf(screen).getResultIntent().getIntExtra(EXTRA_APPWIDGET_ID, 0));
        assertEquals(appWidgetId, mainApplication.preferences.getInt("currentwidgetid", 0));
        assertNotNull(stored());
        assertEquals("Widget " + appWidgetId, text(widget(appWidgetId), R.id.title));
        GridView grid = grid(appWidgetId);
        // The 8 columns and white background come from the row's albumName and strokeColor.
        assertEquals(8, grid.getNumColumns());
        assertEquals(Color.WHITE, ((ColorDrawable) grid.getBackground()).getColor());
    }

    private static int iconWidth(View item) {
        return ((ImageView) item.findViewById(R.id.icon)).getDrawable().getIntrinsicWidth();
    }

    @Test
    public void gridShowsTheLauncherAppsWithEachWidgetsSettings() {
        // Labels and zoom are turned off only on the second widget, so the first keeps visible
        // labels and big icons over the same installed apps.
        installApps("Maps", "Camera");
        int plainWidgetId = newWidget();
        screen = configure(plainWidgetId).get();
        click(R.id.viewShowLabel);
        click(R.id.viewShowZoom);
        // Index 1 is Camera in both grids.
        View zoomed = grid(appWidgetId).getChildAt(1);
        View plain = grid(plainWidgetId).getChildAt(1);
        TextView label = zoomed.findViewById(R.id.label);
        assertEquals("Camera", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(Color.BLACK, label.getCurrentTextColor());
        // The default label size is 9 sp, compared in pixels through scaledDensity.
        assertEquals(9 * context().getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.1);
        assertEquals(View.GONE, plain.findViewById(R.id.label).getVisibility());
        // Zoomed icons are built at 56 dp against 40 dp, so their bitmap is wider.
        assertTrue(iconWidth(zoomed) > iconWidth(plain));
    }

    @Test
    public void tappingAnAppStartsIt() {
        installApps("Maps", "Camera");
        // Add renders the widget with its launch template, so tapping Camera's icon must start
        // app.camera.Main.
        click(R.id.add_button);
        grid(appWidgetId).getChildAt(1).findViewById(R.id.icon).performClick();
        assertEquals(new ComponentName("app.camera", "app.camera.Main"), shadowOf(context()).getNextStartedActivity().getComponent());
    }

    @Test
    public void systemUpdateRendersEachWidgetFromItsRow() {
        int otherWidgetId = newWidget();
        int unconfiguredWidgetId = newWidget();
        // The second widget gets a row from its configure screen; the third never gets one.
        configure(otherWidgetId);
        context().sendBroadcast(new Intent(ACTION_APPWIDGET_UPDATE).setClass(context(), LauncherAppWidget.class)
                .putExtra(EXTRA_APPWIDGET_IDS, new int[]{appWidgetId, otherWidgetId, unconfiguredWidgetId}));
        // Idling delivers the broadcast to LauncherAppWidget.onUpdate.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Widget " + appWidgetId, text(widget(appWidgetId), R.id.title));
        assertEquals("Widget " + otherWidgetId, text(widget(otherWidgetId), R.id.title));
        // The id with no row keeps its empty title because updateAppWidget returns before
        // rendering.
        assertEquals("", text(widget(unconfiguredWidgetId), R.id.title));
    }

    private static RibbonView ribbon(boolean stroked) {
        // Five sections, green fill, blue stroke and the tail on the right; the stroke is 4 px or
        // none.
        RibbonView ribbon = new RibbonView(context(), Robolectric.buildAttributeSet().addAttribute(R.attr.sectionCount, "5")
                .addAttribute(R.attr.fillColor, "#00FF00").addAttribute(R.attr.strokeColor, "#0000FF")
                .addAttribute(R.attr.ribbonGravity, "right").addAttribute(R.attr.strokeWidth, stroked ? "4px" : "0px").build());
        // Exactly 100 by 40 is requested, yet the ribbon measures itself larger.
        ribbon.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(40, EXACTLY));
        ribbon.layout(0, 0, ribbon.getMeasuredWidth(), ribbon.getMeasuredHeight());
        return ribbon;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ribbonMeasuresAndDrawsFromItsAttributes() {
        RibbonView ribbon = ribbon(true);
        // The ribbon's typeface comes from FontLoader's cache, so it is the same instance.
        assertSame(FontLoader.getTypeface(context(), "antonio_regular.ttf"), ribbon.getTypeface());
        // A tail of 100 / 5 sections, plus 20 px.
        assertEquals(140, ribbon.getMeasuredWidth());
        assertEquals(60, ribbon.getMeasuredHeight());
        // A point in the right-hand tail must be fill green.
        assertEquals(Color.GREEN, drawn(ribbon).getPixel(130, 30));
        // The top row of pixels is stroke blue when stroked and fill green when the stroke is 0
        // px.
        assertEquals(Color.BLUE, drawn(ribbon).getPixel(70, 1));
        assertEquals(Color.GREEN, drawn(ribbon(false)).getPixel(70, 1));
        // With the tail on the left, a point on the left is filled, while the points at (110, 30)
        // and (95, 50) fall outside the drawn shape and stay transparent.
        ribbon.setGravity(RibbonGravity.LEFT);
        assertEquals(Color.GREEN, drawn(ribbon).getPixel(50, 30));
        assertEquals(Color.TRANSPARENT, drawn(ribbon).getPixel(110, 30));
        assertEquals(Color.TRANSPARENT, drawn(ribbon).getPixel(95, 50));
    }
}
