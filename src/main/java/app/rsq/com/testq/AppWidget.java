/*
 * Drives a home-screen widget that shows one saved Wi-Fi network's name and status, and toggles
 * that network when the widget icon is tapped. AppWidgetConfigureActivity stores a title and a
 * network id in shared preferences for each widget id. updateAppWidget reads them, finds the
 * matching configured network through getWifiConfiguration, optionally flips its enabled state,
 * and pushes a RemoteViews. Icon taps come back to onReceive as a WIDGET_ICON_INTENT broadcast,
 * which calls updateAppWidget with toggling on. Network state broadcasts are compared with the
 * last state saved under WIFI_OLD_STATE, so widgets are refreshed on a change to connected or
 * disconnected.
 */
package app.rsq.com.testq;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidget extends AppWidgetProvider
{
	/**
	 * Custom action for the icon's click broadcast; onReceive matches this exact string, so the
	 * sender and receiver must agree on it.
	 */
	static final String	 WIDGET_ICON_INTENT	= "com.rrd.apwifi.TOGGLE_WIFI_NETWORK";
	/**
	 * Preference key for the last detailed network state seen. It is kept in the same preferences
	 * file as the per-widget settings.
	 */
	static final String	 WIFI_OLD_STATE		= "oldWifiState";

	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean toggleAP)
	{
		CharSequence widgetText = AppWidgetConfigureActivity.loadTitlePref(context, appWidgetId);
		
		int netID = AppWidgetConfigureActivity.loadIDpref(context, appWidgetId);

		String widgetStatus = "";
		int widgetIcon = context.getResources().getIdentifier("app.rsq.com.testq:mipmap/wifi_off", null, null);
		// -1 is loadIDpref's default when no network was saved for this widget; the widget then
		// keeps the off icon and an empty status.
		if (netID != -1)
		{			
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiConfiguration wifiConfiguration = getWifiConfiguration(context, netID);
			if (wifiConfiguration != null)
			{
				widgetStatus = WifiConfiguration.Status.strings[wifiConfiguration.status];
				if (toggleAP)
				{
					// Only "disabled" is enabled, while a current or enabled network is disabled,
					// so each tap flips between the two.
					if (widgetStatus.equals("disabled"))
					{
						// false keeps the other configured networks enabled.
						wifiManager.enableNetwork(wifiConfiguration.networkId, false);
						wifiConfiguration.status = WifiConfiguration.Status.CURRENT;
					}
					else
					{
						wifiManager.disableNetwork(wifiConfiguration.networkId);
						wifiConfiguration.status = WifiConfiguration.Status.DISABLED;
					}
					wifiManager.updateNetwork(wifiConfiguration);
					wifiManager.reconnect();

					// Read back after updateNetwork so the text and icon reflect the stored
					// configuration, not the local edit.
					wifiConfiguration = getWifiConfiguration(context, netID);
				}
				widgetStatus = WifiConfiguration.Status.strings[wifiConfiguration.status];
				// The icon name is picked by status index from MainActivity.IMAGE_RES; for
				// example, DISABLED (1) gives mipmap/wifi_off.
				widgetIcon = context.getResources().getIdentifier("app.rsq.com.testq:mipmap/" + MainActivity.IMAGE_RES[wifiConfiguration.status], null, null);
			}
		}

		Intent intent = new Intent(context, AppWidget.class);
		intent.setAction(WIDGET_ICON_INTENT);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
		views.setTextViewText(R.id.appwidget_text, widgetText);
		views.setTextViewText(R.id.appwidget_status, widgetStatus);
		views.setImageViewResource(R.id.appwidget_icon, widgetIcon);

		// The request code is the widget id, so each widget gets its own PendingIntent. Extras are
		// not part of PendingIntent matching, so with a shared code FLAG_UPDATE_CURRENT would
		// overwrite the widget id on every icon.
		views.setOnClickPendingIntent(R.id.appwidget_icon, PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Linear search of the configured networks by networkId. Returns null when the list is null or
	 * no entry matches.
	 */
	static WifiConfiguration getWifiConfiguration(Context context, int netID)
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
		WifiConfiguration wifiConfiguration = null;

		if (wifiConfigurationList != null)
		{
			for (int i = 0; i < wifiConfigurationList.size(); i++)
			{
				wifiConfiguration = wifiConfigurationList.get(i);
				if (wifiConfiguration.networkId == netID)
					return wifiConfiguration;
			}
		}
		return null;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// There may be multiple widgets active, so update all of them
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++)
		{
			// false: a scheduled or broadcast update only redraws and never toggles.
			updateAppWidget(context, appWidgetManager, appWidgetIds[i], false);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++)
			AppWidgetConfigureActivity.deleteTitlePref(context, appWidgetIds[i]);
	}

	@Override
	public void onEnabled(Context context)
	{
	}

	@Override
	public void onDisabled(Context context)
	{
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The base class dispatches the standard widget broadcasts to onUpdate and onDeleted; the
		// custom actions are checked afterwards.
		super.onReceive(context, intent);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		if (intent.getAction().equals(WIDGET_ICON_INTENT))
		{
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			if (appWidgetId != -1)
			{
				if (wifiManager.isWifiEnabled())
				{
					AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
					updateAppWidget(context, widgetManager, appWidgetId, true);
				}
				else
					Toast.makeText(context, "WIFI DISABLED", Toast.LENGTH_SHORT).show();

			}
		}

		if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
		{
			if (wifiManager.isWifiEnabled())
			{
				NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				NetworkInfo.DetailedState  detailedState = netInfo.getDetailedState();
				String stateNew = detailedState.toString();

				SharedPreferences prefs = context.getSharedPreferences(AppWidgetConfigureActivity.PREFS_NAME, Context.MODE_PRIVATE);
				// Defaults to the new state, so the first broadcast ever seen counts as unchanged
				// and triggers no refresh.
				String stateOld = prefs.getString(WIFI_OLD_STATE , stateNew);
				// at this part it connected / disconnected to a network
				if ((detailedState.equals(NetworkInfo.DetailedState.CONNECTED) || detailedState.equals(NetworkInfo.DetailedState.DISCONNECTED)) && !stateOld.equals(stateNew))
					// update all the widgets.
					MainActivity.updateWidgetInformation(context);
				
				// save back status
				SharedPreferences.Editor prefsEdit = context.getSharedPreferences(AppWidgetConfigureActivity.PREFS_NAME, Context.MODE_PRIVATE).edit();
				// Saved on every broadcast while Wi-Fi is on, so intermediate states also become
				// the old state. For example, CONNECTING then CONNECTED refreshes, but CONNECTED
				// twice does not.
				prefsEdit.putString(WIFI_OLD_STATE, stateNew);
				prefsEdit.commit();
			}
		} 
	}
}
