/*
 * Home-screen widget whose three buttons open the scanner, the stored default tag and the generic
 * code list. onUpdate builds one RemoteViews and binds each button to a PendingIntent for an
 * activity. It then pushes the same views to every widget id it was given.
 */
package com.obdavo.tagemreader;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.google.zxing.client.android.TagemCaptureActivity;

public class TagemWidget extends AppWidgetProvider {
	public static String ACTION_WIDGET_CONFIGURE_ONE  = "ConfigureWidgetOne";
	public static String ACTION_WIDGET_CONFIGURE_TWO  = "ConfigureWidgetTwo";
	public static String ACTION_WIDGET_CONFIGURE_THREE  = "ConfigureWidgetThree";
	
	@Override
	public void onUpdate(Context context,
						 AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.main_widget);

		Intent configIntent_one = new Intent(context, TagemCaptureActivity.class);
		configIntent_one.setAction(ACTION_WIDGET_CONFIGURE_ONE);
		
		Intent configIntent_two = new Intent(context, ViewCode.class);
		// type true makes ViewCode show the stored default tag rather than a scanned Result, which
		// is not passed here.
		configIntent_two.putExtra("type", true);
		configIntent_two.setAction(ACTION_WIDGET_CONFIGURE_TWO);
		
		Intent configIntent_three = new Intent(context, AllCodes.class);
		configIntent_three.putExtra("type", ProtocolConstants._TYPE_GENERIC);
		// netVersion true here, unlike the History tab, which passes false.
		configIntent_three.putExtra("netVersion", true);
		configIntent_three.setAction(ACTION_WIDGET_CONFIGURE_THREE);

		PendingIntent configPendingIntent_one = PendingIntent.getActivity(context, 0, configIntent_one, 0);
		PendingIntent configPendingIntent_two = PendingIntent.getActivity(context, 0, configIntent_two, 0);
		PendingIntent configPendingIntent_three = PendingIntent.getActivity(context, 0, configIntent_three, 0);
		
		remoteViews.setOnClickPendingIntent(R.id.button_one, configPendingIntent_one);
		remoteViews.setOnClickPendingIntent(R.id.button_two, configPendingIntent_two);
		remoteViews.setOnClickPendingIntent(R.id.button_three, configPendingIntent_three);
		// One updateAppWidget call applies the same layout and bindings to all the given widget
		// instances.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}
}
