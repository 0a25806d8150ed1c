/*
 * Runs the configuration screen for a home-screen widget and keeps one stored config row per
 * widget id. onCreate reads the widget id from the launching intent, loads that widget's row
 * through WidgetConfig (or inserts a default row through WidgetContentProvider), then binds every
 * option row to onClick. Each option handler writes one changed column through WidgetConfig.update
 * and then reloads widgetConfig, so the field always mirrors the stored row. The Add button
 * refreshes the widget and returns RESULT_OK. The widgetExists flag, which is saved across
 * recreation, decides whether onDestroy removes a row that was never confirmed.
 */
package com.draletro.shortcutswidget;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.draletro.shortcutswidget.data.WidgetContentProvider;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import k2.DismissListener;

import l2.HideAppsFragment;
import l2.SoftInputFocusListener;
import l2.WidgetDialogListener;

import n2.WidgetConfig;

public class LauncherAppWidgetConfigureActivity extends AppCompatActivity implements View.OnClickListener, ColorPickerDialogListener
{

   
    /**
     * Row for the widget being configured. It is replaced by a fresh WidgetConfig.findByWidgetId
     * read after every update, rather than being edited in place.
     */
    public WidgetConfig widgetConfig;
    public ImageView backColorPreview;
    public TextView columnCountText;
    public TextView titleText;
    public SwitchCompat showLabelSwitch;
    public SwitchCompat showZoomSwitch;
    /**
     * Shared buffer for single-column updates. Each handler clears it first, so an update writes
     * only the column that handler sets.
     */
    public ContentValues values;

    /**
     * Column-count choices. onClick matches the current albumName against these as strings to
     * preselect an entry.
     */
    public final String[] columnOptions = {"4", "5", "6", "7", "8", "9", "10", "11", "12"};
    /**
     * When true, onDestroy keeps the stored row. Add sets it. A row that already existed sets it
     * on a fresh start.
     */
    public boolean widgetExists = false;
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
   

    @Override
   
    public void onClick(View view)  {
        switch (view.getId()) {
          
            case R.id.viewColumnCount: {
                // One-element array so the dialog listeners can write the chosen index back into
                // it. It stays 0 (the "4" entry) when albumName matches no option. For example,
                // albumName 8 becomes "8" and preselects index 4.
                final int[] selected = {0};
                String columnVal = String.valueOf(widgetConfig.albumName);

                for (int i = 0; i < columnOptions.length; i++) {
                    if (columnVal.equalsIgnoreCase(columnOptions[i])) {
                        selected[0] = i;
                        break;
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The item listener and the Ok listener receive the same selected array, so both
                // see the latest pick.
                builder.setTitle("Select")
                        .setSingleChoiceItems(columnOptions, selected[0], new WidgetDialogListener(this,selected,0))
                        .setPositiveButton("Ok", new WidgetDialogListener(this,selected,1));

                AlertDialog dialog = builder.create();

                dialog.show();
                break;
            }
            case R.id.add_button: {
        
                // commit() writes synchronously, so "currentwidgetid" is already stored when the
                // widget update below runs.
                mainApplication.preferences.edit().putInt("currentwidgetid", appWidgetId).commit();

               
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                LauncherAppWidget.updateAppWidget(this, appWidgetManager, widgetConfig.widgetId);

                // Tells the host that the collection behind grid_view must reload its items, in
                // addition to the full update above.
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetConfig.widgetId, R.id.grid_view);

                final Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Must be set before finish() so that onDestroy does not delete the row just
                // confirmed.
                widgetExists = true;
                setResult(RESULT_OK, resultValue);
                finish();

                break;
            }
            case R.id.viewShowLabel: {
                // A tap on the row toggles the switch itself, then stores the new state in the
                // "imageName" column. The chkShowLabel case below skips the toggle because the
                // switch has already flipped on its own click.
                showLabelSwitch.setChecked(!showLabelSwitch.isChecked());
                values.clear();
                values.put("imageName", showLabelSwitch.isChecked());
                WidgetConfig.update(values, widgetConfig.id, this);
                // Reload so widgetConfig reflects the value just written.
                widgetConfig = WidgetConfig.findByWidgetId(this, appWidgetId);
                break;
            }
            case R.id.chkShowLabel: {
                values.clear();
                values.put("imageName", showLabelSwitch.isChecked());
                WidgetConfig.update(values, widgetConfig.id, this);
                widgetConfig = WidgetConfig.findByWidgetId(this, appWidgetId);
                break;
            }

            case R.id.viewShowZoom: {
                showZoomSwitch.setChecked(!showZoomSwitch.isChecked());
                values.clear();
                // Same pattern as the label row, using the "currentQuoteId" column for the zoom
                // switch.
                values.put("currentQuoteId", showZoomSwitch.isChecked());
                WidgetConfig.update(values, widgetConfig.id, this);
                widgetConfig = WidgetConfig.findByWidgetId(this, appWidgetId);
                break;
            }
            case R.id.chkShowZoom: {
                values.clear();
                values.put("currentQuoteId", showZoomSwitch.isChecked());
                WidgetConfig.update(values, widgetConfig.id, this);
                widgetConfig = WidgetConfig.findByWidgetId(this, appWidgetId);
                break;
            }


            case R.id.viewManageApps:
            {


                HideAppsFragment dialogFragment=new HideAppsFragment();

                Bundle args = new Bundle();
                // The fragment receives the row's _id, not the app widget id.
                args.putInt("_id",widgetConfig.id);
                dialogFragment.setArguments(args);

                FragmentManager fm = getSupportFragmentManager();

                // if you use supportFragmentManager

                dialogFragment.show(fm,"hideApps");


                break;
            }

            case R.id.imgBackColorPreview:
            case R.id.viewBackColor: {

                ColorPickerDialog.Builder cpb = ColorPickerDialog.newBuilder();
                // Dialog id 1 is the only id onColorSelected turns into a strokeColor write.
                cpb.setDialogId(1);
                cpb.setShowAlphaSlider(true);
                cpb.setShowColorShades(true);
                // The picker opens on the colour currently stored.
                cpb.setColor(widgetConfig.strokeColor);

                DialogFragment dialogFragment = cpb.create();

                FragmentManager fm = getSupportFragmentManager();

                // if you use supportFragmentManager

                dialogFragment.show(fm, "color-picker-dialog");

                break;
            }

            case R.id.viewWidgetTitle:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog is created before its view and buttons are set, so that
                // SoftInputFocusListener can hold a reference to it.
                final AlertDialog dialog=builder.create();

                dialog.setTitle("Widget Name");

                LayoutInflater factory=LayoutInflater.from(this);
                final View layout=factory.inflate(R.layout.name_layout,null,false);
                final  EditText texName = layout.findViewById(R.id.txtInput);
                // The title is kept in the imagePath field and is prefilled for editing.
                texName.setText(widgetConfig.imagePath);
                texName.setOnFocusChangeListener(new SoftInputFocusListener(dialog));

                dialog.setView(layout);

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new WidgetDialogListener(this,texName,2));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DismissListener(1,this));

                // Back and outside taps are ignored, so only Ok or Cancel closes the dialog.
                dialog.setCancelable(false);

                dialog.show();
                break;
            }


            default:
                break;
        }


    }

   
    @Override
    public final void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

       
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
            Window window = getWindow();
            // From API 21, the window draws its own system bar background so that the status bar
            // colour below takes effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

       
        // Set first, so that an early finish or a back press reports cancellation to the widget
        // host until Add replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.launcher_app_widget_configure);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

      
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }


       
        // Without a valid widget id there is no row to edit. widgetConfig stays null, which
        // onDestroy checks for.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)  {
            finish();
            return;
        }


       
        widgetConfig = WidgetConfig.findByWidgetId(this, appWidgetId);

        if (widgetConfig == null){
            // Defaults for a first-time widget: 8 columns, white stroke colour, label and zoom
            // switches on (value 1), and the title "Widget " plus the id.
            widgetConfig = new WidgetConfig();
            widgetConfig.strokeColor=Color.WHITE;
            widgetConfig.albumName = 8;
            widgetConfig.createdOn = System.currentTimeMillis();
            widgetConfig.description = "Apps Shortcuts Widget";
            widgetConfig.flag = "new";
            widgetConfig.imageName = 1;
            widgetConfig.currentQuoteId = 1;
            widgetConfig.widgetId = appWidgetId;
            widgetConfig.imagePath = "Widget " + appWidgetId;
            widgetConfig.actionOnClick = "test";
            widgetConfig.textColor = Color.BLACK;
            widgetConfig.isBackTransparent = 1;
            widgetConfig.isNoAction = 1;
            widgetConfig.textSize = 9;

            ContentValues values = new ContentValues();
            values.put("createdon", widgetConfig.createdOn);
            values.put("description", widgetConfig.description);
            values.put("flag", widgetConfig.flag);

            values.put("albumName", widgetConfig.albumName);
            values.put("widgetId", widgetConfig.widgetId);
            values.put("currentQuoteId", widgetConfig.currentQuoteId);
            values.put("imageName", widgetConfig.imageName);
            values.put("imagePath", widgetConfig.imagePath);
            values.put("actionOnClick", widgetConfig.actionOnClick);
            values.put("textColor", widgetConfig.textColor);

            values.put("isBackTransparent", widgetConfig.isBackTransparent);
            values.put("isNoAction", widgetConfig.isNoAction);
            values.put("textsize", widgetConfig.textSize);
            values.put("strokeColor", widgetConfig.strokeColor);

            Uri insertedRow = getContentResolver().insert(WidgetContentProvider.CONTENT_URI, values);
            // parseId takes the numeric last segment of the returned row URI. That number becomes
            // the id used by every later update and by the delete in onDestroy.
            widgetConfig.id = (int) ContentUris.parseId(insertedRow);

        }else{
            // A fresh start on an existing row keeps it. On recreation the saved flag wins, so a
            // row inserted on the first pass (and found again here) still keeps false until Add is
            // pressed.
            widgetExists = savedInstanceState == null || savedInstanceState.getBoolean("widgetExists");
        }

       
        findViewById(R.id.add_button).setOnClickListener(this);

        // Created only after the early-return paths, and before any click can reach the handlers.
        values = new ContentValues();

        columnCountText = findViewById(R.id.txtColumnCounts);
        titleText = findViewById(R.id.txtWidgetTitle);

       
        LinearLayout viewColumn = findViewById(R.id.viewColumnCount);
        viewColumn.setOnClickListener(this);

        LinearLayout viewManageApps=findViewById(R.id.viewManageApps);
        viewManageApps.setOnClickListener(this);

        LinearLayout viewTitle = findViewById(R.id.viewWidgetTitle);
        viewTitle.setOnClickListener(this);

        LinearLayout viewShowLabel = findViewById(R.id.viewShowLabel);
        viewShowLabel.setOnClickListener(this);

        showLabelSwitch = findViewById(R.id.chkShowLabel);
        showLabelSwitch.setOnClickListener(this);

        LinearLayout viewShowZoom=findViewById(R.id.viewShowZoom);
        viewShowZoom.setOnClickListener(this);

        showZoomSwitch = findViewById(R.id.chkShowZoom);
        showZoomSwitch.setOnClickListener(this);

        LinearLayout viewBackColor = findViewById(R.id.viewBackColor);
        viewBackColor.setOnClickListener(this);

        backColorPreview = findViewById(R.id.imgBackColorPreview );
        backColorPreview.setOnClickListener(this);

       

        
        // albumName holds the column count shown here.
        columnCountText.setText("Columns: " + widgetConfig.albumName);

        titleText.setText("Widget Title: "+ widgetConfig.imagePath);

        
        // A stored value of 1 means on. Any other value leaves the switch off.
        showZoomSwitch.setChecked(widgetConfig.currentQuoteId == 1);
        showLabelSwitch.setChecked(widgetConfig.imageName == 1);
        // A 100×100 oval filled with strokeColor serves as the colour preview. onColorSelected
        // rebuilds it the same way.
        ShapeDrawable draw = new ShapeDrawable(new OvalShape());
        draw.setIntrinsicHeight(100);
        draw.setIntrinsicWidth(100);
        draw.getPaint().setColor(widgetConfig.strokeColor);
        backColorPreview.setBackground(draw);


    }

   
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate's existing-row branch after recreation.
        outState.putBoolean("widgetExists", widgetExists);
    }

    @Override
    public final void onDestroy()
    {
        // Removes a row inserted by onCreate when Add was never pressed, unless the screen is recreated.
        // widgetConfig is null if onCreate finished early.
        if (!widgetExists && widgetConfig != null && !isChangingConfigurations()) {
            getContentResolver().delete(WidgetContentProvider.CONTENT_URI, "_id=" + widgetConfig.id, null);
        }

        super.onDestroy();
    }

    @Override
    public final void onColorSelected(int dialogId, int color) {
        // Only dialog id 1 adds a column, so any other id reaches update with the values cleared.
        values.clear();

        if (dialogId == 1) {
            values.put("strokeColor",color);
        }

        WidgetConfig.update(values, widgetConfig.id, this);
        widgetConfig = WidgetConfig.findByWidgetId(this, appWidgetId);

        // The preview is redrawn from the reloaded row, not from the colour argument.
        ShapeDrawable draw = new ShapeDrawable(new OvalShape());
        draw.setIntrinsicHeight(100);
        draw.setIntrinsicWidth(100);
        draw.getPaint().setColor(widgetConfig.strokeColor);
        backColorPreview.setBackground(draw);

    }

    @Override
    public final void onDialogDismissed(int dialogId) {
        // Do nothing here
    }

    
}
