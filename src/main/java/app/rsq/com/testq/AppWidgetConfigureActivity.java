package app.rsq.com.testq;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.ListView;

/**
 * The configuration screen for the {@link AppWidget AppWidget} AppWidget.
 */
public class AppWidgetConfigureActivity extends Activity {

	/**
	 * One file shared with AppWidget, which also keeps WIFI_OLD_STATE here.
	 */
	static final String PREFS_NAME = "app.rsq.com.testq.AppWidget";
	/**
	 * Keys are prefix plus widget id, e.g. "ID_12" and "SSID_12" for widget 12.
	 */
	private static final String PREF_NETID_KEY = "ID_";
	private static final String PREF_PREFIX_KEY = "SSID_";
	AppWidgetCustomAdapter mAdapter;
	ListView mAppWidgetLV;
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	private	SwtClickListener clickListener = new SwtClickListener()
	{
		@Override
		public void onSwtClick(WifiConfiguration tempWifiConfig, boolean isChecked)
		{
			Context context = AppWidgetConfigureActivity.this;
			String widgetText = tempWifiConfig.SSID;
			int netID =tempWifiConfig.networkId;
			// strip the surrounding quotes of the SSID
			widgetText = widgetText.substring(1,widgetText.length()-1);
			// Saved before the update below, because updateAppWidget reads the title and network
			// id back from prefs. For "\"Home\"" the saved title is "Home".
			AppWidgetConfigureActivity.saveTitlePref(context, mAppWidgetId, widgetText, netID);
		
			// It is the responsibility of the configuration activity to update the app widget
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			AppWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId, false);

			// Make sure we pass back the original appWidgetId
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};
	/**
	 * commit is synchronous, so the values are readable as soon as this returns.
	 */
	static void saveTitlePref(Context context, int appWidgetId, String text, int netID)
	{
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
		prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
		prefs.putInt(PREF_NETID_KEY + appWidgetId, netID);
		prefs.commit();
	}

	/**
	 * Falls back to the default widget text when no title is saved for this id.
	 */
	static String loadTitlePref(Context context, int appWidgetId)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String titleValue = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
		
		if (titleValue != null)
			return titleValue;
		else
			return context.getString(R.string.appwidget_text);
	}

	/**
	 * -1 means no network is saved for this widget.
	 */
	static int loadIDpref(Context context, int appWidgetId)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		return prefs.getInt(PREF_NETID_KEY + appWidgetId, -1);
	}

	
	/**
	 * Removes only this widget's two keys; WIFI_OLD_STATE stays.
	 */
	static void deleteTitlePref(Context context, int appWidgetId)
	{
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
		prefs.remove(PREF_PREFIX_KEY + appWidgetId);
		prefs.remove(PREF_NETID_KEY + appWidgetId);
		prefs.commit();
	}

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Set the result to CANCELED. This will cause the widget host to cancel
		// out of the widget placement if the user presses the back button.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.new_app_widget_configure);
		
		mAppWidgetLV = findViewById(R.id.appwidget_lv);


		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// If this activity was started with an intent without an app widget
		// ID, finish with an error.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			finish();
		}
		else
		{
			final Context context = getApplicationContext();
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// getConfiguredNetworks may return null; the adapter then reports zero rows.
			mAdapter = new AppWidgetCustomAdapter(this, wifiManager.getConfiguredNetworks(), clickListener);
			mAppWidgetLV.setAdapter(mAdapter);
		}
	}
}
