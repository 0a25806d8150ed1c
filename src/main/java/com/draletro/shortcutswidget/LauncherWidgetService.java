/*
 * Supplies the widget's collection items by creating a new WidgetRemoteViewsFactory from the
 * application context and each binding intent.
 */
package com.draletro.shortcutswidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import l2.WidgetRemoteViewsFactory;

public class LauncherWidgetService extends RemoteViewsService
{
    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent)
    {

        return new WidgetRemoteViewsFactory(getApplicationContext(),intent);
    }
}
