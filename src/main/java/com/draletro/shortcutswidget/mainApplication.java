/*
 * Loads the default shared preferences when the process starts and keeps them in a static field,
 * so that code such as the configure activity can read mainApplication.preferences without a
 * Context.
 */
package com.draletro.shortcutswidget;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class mainApplication extends Application
{
    public static SharedPreferences preferences;

   

    @Override
    public final void onCreate()
    {
        super.onCreate();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

   

}
