/*
 * Checks the home-screen widget and its set-up screen under Robolectric, which plays the phone's
 * Wi-Fi manager and widget host. Each test saves networks with MainActivityTest.addNetwork and
 * places a widget with place, which records the chosen SSID and network id in the set-up screen's
 * preferences. It then drives the widget with an icon tap, or with update, network-state or delete
 * broadcasts, and reads the drawn widget back with text and icon. Clicks and broadcasts only land
 * once idle drains the main looper, so tap and sendNetworkState both end with idle.
 */
package app.rsq.com.testq;

import static app.rsq.com.testq.MainActivityTest.addNetwork;
import static app.rsq.com.testq.MainActivityTest.icon;
import static app.rsq.com.testq.MainActivityTest.idle;
import static app.rsq.com.testq.MainActivityTest.sendNetworkState;
import static app.rsq.com.testq.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiConfiguration.Status;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest
{
	private final Application			 app			= RuntimeEnvironment.getApplication();
	private final WifiManager			 wifiManager	= (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	/**
	 * The shadow lets tests create widgets and fetch the view each one last drew.
	 */
	private final ShadowAppWidgetManager widgets		= shadowOf(AppWidgetManager.getInstance(app));

	/** Places a widget and saves its chosen network, as the set-up screen does. */
	private int place(String ssid, int netID)
	{
		int widget = widgets.createWidget(AppWidget.class, R.layout.new_app_widget);
		// The preference is saved after the widget was created and first drawn, so that first
		// drawing still shows the default title until something redraws it.
		AppWidgetConfigureActivity.saveTitlePref(app, widget, ssid, netID);
		return widget;
	}

	private void tap(int widget)
	{
		// The click runs whatever the widget bound to its icon, and idle then delivers the result
		// before the caller asserts.
		widgets.getViewFor(widget).findViewById(R.id.appwidget_icon).performClick();
		idle();
	}

	private int status(int netID)
	{
		// Reads the configuration the shadow stores for this id, the same object tests edit
		// directly to change a status without any broadcast.
		return shadowOf(wifiManager).getWifiConfiguration(netID).status;
	}

	@Test
	public void setUpSavesChosenNetworkDrawsWidgetAndReturnsOk()
	{
		wifiManager.setWifiEnabled(true);
		addNetwork(wifiManager, "Home", Status.CURRENT);
		int office = addNetwork(wifiManager, "Office", Status.DISABLED);
		int widget = widgets.createWidget(AppWidget.class, R.layout.new_app_widget);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		Activity activity = Robolectric.buildActivity(AppWidgetConfigureActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.appwidget_lv);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is Office because the rows follow the order in which the networks were added.
		View row = list.getAdapter().getView(1, null, list);
		// The list shows the SSID with the quotes the phone stores, while the saved title checked
		// below has them stripped.
		assertEquals("\"Office\"", text(row, R.id.appwidget_lv_ssid));
		assertEquals("disabled", text(row, R.id.appwidget_lv_status));

		row.performClick();

		assertEquals("Office", AppWidgetConfigureActivity.loadTitlePref(app, widget));
		assertEquals(office, AppWidgetConfigureActivity.loadIDpref(app, widget));
		View view = widgets.getViewFor(widget);
		assertEquals("Office", text(view, R.id.appwidget_text));
		assertEquals("disabled", text(view, R.id.appwidget_status));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The default of -1 makes a missing extra fail the check instead of matching a widget id.
		assertEquals(widget, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void setUpWithoutWidgetIdFinishesCanceled()
	{
		// Started with no widget id extra, the set-up screen has nothing to configure and has to
		// finish with RESULT_CANCELED.
		Activity activity = Robolectric.buildActivity(AppWidgetConfigureActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void drawsChosenNetworkWithItsStatusAndIcon()
	{
		wifiManager.setWifiEnabled(true);
		int home = addNetwork(wifiManager, "Home", Status.ENABLED);
		int widget = place("Home", home);

		// The ids extra names just this widget, so only it is asked to redraw.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widget }));
		idle();

		View view = widgets.getViewFor(widget);
		assertEquals("Home", text(view, R.id.appwidget_text));
		assertEquals("enabled", text(view, R.id.appwidget_status));
		// ENABLED maps to wifi_on. The other tests show CURRENT mapping to wifi_curr and DISABLED
		// to wifi_off.
		assertEquals(R.mipmap.wifi_on, icon(view, R.id.appwidget_icon));
	}

	@Test
	public void widgetWithoutChosenNetworkShowsDefaultTitleAndOffIcon()
	{
		View view = widgets.getViewFor(widgets.createWidget(AppWidget.class, R.layout.new_app_widget));
		assertEquals(app.getString(R.string.appwidget_text), text(view, R.id.appwidget_text));
		assertEquals("", text(view, R.id.appwidget_status));
		assertEquals(R.mipmap.wifi_off, icon(view, R.id.appwidget_icon));
	}

	@Test
	public void iconTapTogglesOnlyThatWidgetsNetwork()
	{
		wifiManager.setWifiEnabled(true);
		int home = addNetwork(wifiManager, "Home", Status.DISABLED);
		int office = addNetwork(wifiManager, "Office", Status.ENABLED);
		int widget = place("Home", home);
		// A second widget on another network shows that a tap changes only the network saved for
		// the tapped widget.
		place("Office", office);

		// The first tap turns a DISABLED network into CURRENT and enables it, and the second tap
		// turns it back to DISABLED.
		tap(widget);
		assertEquals(Status.CURRENT, status(home));
		assertTrue(shadowOf(wifiManager).isNetworkEnabled(home));
		assertEquals(Status.ENABLED, status(office));
		assertEquals("current", text(widgets.getViewFor(widget), R.id.appwidget_status));
		assertEquals(R.mipmap.wifi_curr, icon(widgets.getViewFor(widget), R.id.appwidget_icon));

		tap(widget);
		assertEquals(Status.DISABLED, status(home));
		assertFalse(shadowOf(wifiManager).isNetworkEnabled(home));
		assertEquals("disabled", text(widgets.getViewFor(widget), R.id.appwidget_status));
		assertEquals(R.mipmap.wifi_off, icon(widgets.getViewFor(widget), R.id.appwidget_icon));
	}

	@Test
	public void iconTapWithWifiOffOnlyShowsAToast()
	{
		int home = addNetwork(wifiManager, "Home", Status.ENABLED);
		int widget = place("Home", home);
		// Wi-Fi is turned off only after placing the widget, so the tap meets a network the widget
		// knows while Wi-Fi is off.
		wifiManager.setWifiEnabled(false);

		tap(widget);

		assertEquals("WIFI DISABLED", ShadowToast.getTextOfLatestToast());
		assertEquals(Status.ENABLED, status(home));
		// The title is still the default one, which shows the tap did not redraw the widget.
		assertEquals(app.getString(R.string.appwidget_text), text(widgets.getViewFor(widget), R.id.appwidget_text));
	}

	@Test
	public void connectionChangeRedrawsWidgetsButFirstAndRepeatedStatesDoNot()
	{
		wifiManager.setWifiEnabled(true);
		int home = addNetwork(wifiManager, "Home", Status.ENABLED);
		int widget = place("Home", home);

		// This is the first state the widget has seen, so nothing is redrawn and the default title
		// remains.
		sendNetworkState(app, DetailedState.CONNECTED);
		assertEquals(app.getString(R.string.appwidget_text), text(widgets.getViewFor(widget), R.id.appwidget_text));

		// DISCONNECTED differs from the remembered CONNECTED, so the widget is redrawn from its
		// saved network.
		sendNetworkState(app, DetailedState.DISCONNECTED);
		assertEquals("Home", text(widgets.getViewFor(widget), R.id.appwidget_text));
		assertEquals("enabled", text(widgets.getViewFor(widget), R.id.appwidget_status));

		// Editing the stored configuration directly means only a redraw can reveal the change.
		shadowOf(wifiManager).getWifiConfiguration(home).status = Status.DISABLED;
		// A repeated DISCONNECTED is not a change, so the widget keeps showing "enabled".
		sendNetworkState(app, DetailedState.DISCONNECTED);
		assertEquals("enabled", text(widgets.getViewFor(widget), R.id.appwidget_status));

		sendNetworkState(app, DetailedState.CONNECTED);
		assertEquals("disabled", text(widgets.getViewFor(widget), R.id.appwidget_status));
	}

	@Test
	public void removedWidgetLosesItsKeysButNotTheWifiState()
	{
		wifiManager.setWifiEnabled(true);
		int widget = place("Home", addNetwork(wifiManager, "Home", Status.ENABLED));
		sendNetworkState(app, DetailedState.CONNECTED);

		// The intent names AppWidget explicitly so the delete reaches that receiver.
		Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(app, AppWidget.class));
		app.sendBroadcast(deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		idle();

		// Only WIFI_OLD_STATE, stored by the CONNECTED broadcast above, may remain. The deleted
		// widget's title and id keys must be gone.
		assertEquals(Collections.singleton(AppWidget.WIFI_OLD_STATE), app.getSharedPreferences(AppWidgetConfigureActivity.PREFS_NAME, Context.MODE_PRIVATE).getAll().keySet());
	}
}
