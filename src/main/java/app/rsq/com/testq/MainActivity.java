/*
 * Main screen listing the device's configured Wi-Fi networks, with a toggle for each. onCreate
 * registers a receiver for network and Wi-Fi state broadcasts and installs an empty CustomAdapter.
 * onResume and those broadcasts call checkDeviceWifiEnabled, which either prompts the user to
 * enable Wi-Fi or loads the configured networks into the adapter. A toggle click enables or
 * disables a network, saves it, reconnects and reloads the list. On pause, every placed AppWidget
 * is asked to refresh.
 */
package app.rsq.com.testq;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class MainActivity extends Activity
{
	/**
	 * Icon names indexed by the WifiConfiguration.Status value (CURRENT 0, DISABLED 1, ENABLED 2).
	 * AppWidget and CustomAdapter both depend on this order.
	 */
	public static final String	 IMAGE_RES[]	= { "wifi_curr", "wifi_off", "wifi_on" };
	private CustomAdapter	 adapter;
	private ListView		 lv;
	private TextView		 tv;
	private WifiManager		 wifiManager;
	
	/*******************************************
	 * 
	 * Toggle button click listener
	 * 
	 *******************************************/
	private SwtClickListener clickListener		= new SwtClickListener()
	{
		// Checked enables the network without disabling others; unchecked disables it. wifiManager
		// is set in checkDeviceWifiEnabled, which onResume calls first.
		@Override
		public void onSwtClick(WifiConfiguration tempWifiConfig, boolean isChecked)
		{
			if (isChecked)
			{
				wifiManager.enableNetwork(tempWifiConfig.networkId, false);
				tempWifiConfig.status = WifiConfiguration.Status.CURRENT;
			}
			else
			{
				wifiManager.disableNetwork(tempWifiConfig.networkId);
				tempWifiConfig.status = WifiConfiguration.Status.DISABLED;
			}
			wifiManager.updateNetwork(tempWifiConfig);
			wifiManager.reconnect();
			// Reloads so the rows show the stored configurations after the change.
			loadWifiConfigurations();
		}
	};

	private BroadcastReceiver	 myReceiver				= new BroadcastReceiver()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
			{
				NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Only a CONNECTED network state reloads the screen; every other state is ignored.
				switch (netInfo.getState())
				{
				case CONNECTED:
					checkDeviceWifiEnabled();
					break;
				case CONNECTING:
				case DISCONNECTED:
				case DISCONNECTING:
				case SUSPENDED:
				case UNKNOWN:
				default:
					break;
				}
			}
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
			{
				// The default, WIFI_STATE_DISABLING, falls through to the default branch, so a
				// missing extra does nothing.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);
				switch (wifiState)
				{
				case WifiManager.WIFI_STATE_DISABLED:
					checkDeviceWifiEnabled();
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					checkDeviceWifiEnabled();
					break;
				default:
					break;

				}
			}
		}
	};
	
	/**
	 * Broadcasts ACTION_APPWIDGET_UPDATE with every placed AppWidget id, which AppWidgetProvider
	 * routes to AppWidget.onUpdate. Nothing is sent while Wi-Fi is off. AppWidget.onReceive also
	 * calls this.
	 */
	static void updateWidgetInformation(Context context)
	{
		final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled())
		{
			Intent intent = new Intent(context, AppWidget.class);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AppWidget.class));
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			context.sendBroadcast(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv = findViewById(R.id.tvWifiNetworks);
		lv = findViewById(R.id.listView);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Registered here and removed only in onDestroy, so broadcasts keep arriving while the
		// activity is paused.
		registerReceiver(myReceiver, intentFilter);
		
		// Starts with a null list, so the list shows zero rows until the first load.
		adapter = new CustomAdapter(this, null, getResources(), clickListener);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		checkDeviceWifiEnabled();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen pushes any toggles made here to the home-screen widgets.
		updateWidgetInformation(getApplicationContext());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	void checkDeviceWifiEnabled()
	{
		// The click listener relies on this field, and it is set here before any rows can exist.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
		// Transitional states such as enabling or disabling leave the screen unchanged.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)
			tv.setText("ENABLE WIFI");
		else if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
		{
			loadWifiConfigurations();		
		}
	}

	private void loadWifiConfigurations()
	{
		// May be null; CustomAdapter treats null as an empty list.
		List<WifiConfiguration> myWifiConfigurationList  = wifiManager.getConfiguredNetworks();	
		adapter.updateData (myWifiConfigurationList);
		tv.setText("Wifi Configuration Manager - Access Point Toggle");
	}
}
