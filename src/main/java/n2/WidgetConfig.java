/*
 * Maps one row of the widgets table to public fields and wraps the two resolver calls the rest of
 * the code uses: findByWidgetId loads a row by app widget id, and update writes given columns to a
 * row by its _id. Callers update and then call findByWidgetId again to see the result, since
 * update leaves WidgetConfig objects untouched. Only the fields read in findByWidgetId are filled;
 * the others keep their Java defaults.
 */
package n2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.draletro.shortcutswidget.data.WidgetContentProvider;

/**
 * One widget's settings, as stored in its row of WidgetContentProvider.
 */
public class WidgetConfig
{
    /**
     * id is the row's _id, which update matches; widgetId is the app widget id, which
     * findByWidgetId matches.
     */
    public int id;
    public int widgetId;
    public int strokeColor;
    /**
     * Read by the widget as the grid's column count.
     */
    public int albumName;
    public long createdOn;
    public String description;
    public String flag;
    /**
     * 1 shows item labels in the grid.
     */
    public int imageName;
    /**
     * 1 draws icons at the larger zoom size.
     */
    public int currentQuoteId;
    /**
     * Shown as the widget's title.
     */
    public String imagePath;
    public String actionOnClick;
    public int textColor;
    public int isBackTransparent;
    public int isNoAction;
    public int textSize;
    /** Package names hidden from the widget, comma-joined. */
    public String hiddenApps = "";

    /** The row stored for the app widget id, or null; loads the columns that are read back. */
    public static WidgetConfig findByWidgetId(Context context, int widgetId) {
        // try-with-resources closes the cursor on every path, including the early null return.
        try (Cursor c = context.getContentResolver().query(WidgetContentProvider.CONTENT_URI, null,
                "widgetId=?", new String[]{String.valueOf(widgetId)}, null)) {
            // If several rows share one widget id, the first one returned is used.
            if (!c.moveToFirst()) {
                return null;
            }
            WidgetConfig config = new WidgetConfig();
            config.id = c.getInt(c.getColumnIndexOrThrow("_id"));
            config.widgetId = c.getInt(c.getColumnIndexOrThrow("widgetId"));
            config.strokeColor = c.getInt(c.getColumnIndexOrThrow("strokeColor"));
            config.albumName = c.getInt(c.getColumnIndexOrThrow("albumName"));
            config.imageName = c.getInt(c.getColumnIndexOrThrow("imageName"));
            config.currentQuoteId = c.getInt(c.getColumnIndexOrThrow("currentQuoteId"));
            config.imagePath = c.getString(c.getColumnIndexOrThrow("imagePath"));
            config.textColor = c.getInt(c.getColumnIndexOrThrow("textColor"));
            // The column is spelled textsize in the table.
            config.textSize = c.getInt(c.getColumnIndexOrThrow("textsize"));
            config.hiddenApps = c.getString(c.getColumnIndexOrThrow("hiddenApps"));
            return config;
        }
    }

    /**
     * Changes only the columns present in values; an _id with no row changes nothing.
     */
    public static void update(ContentValues values, int id, Context context) {
        context.getContentResolver().update(WidgetContentProvider.CONTENT_URI, values, "_id=?",
                new String[]{String.valueOf(id)});
    }
}
