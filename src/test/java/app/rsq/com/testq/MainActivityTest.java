/*
 * Checks the main screen, which lists the phone's saved Wi-Fi networks with a status text, an icon
 * and an on/off toggle per row. It also holds the static helpers that AppWidgetTest and
 * StartMainActivity reuse: adding networks as the phone stores them, sending Wi-Fi broadcasts,
 * draining the main looper, and reading text or an icon's resource id from a view. Tests build
 * MainActivity with Robolectric and drive it through toggles, broadcasts and pause/resume. They
 * read rows through row, which asks the adapter for a new view on every call, so each call
 * reflects the data at that moment.
 */
package app.rsq.com.testq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.Status;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Shown while Wi-Fi is on. With Wi-Fi off the same view reads "ENABLE WIFI".
	 */
	static final String	TITLE	= "Wifi Configuration Manager - Access Point Toggle";
	private final Application	app			= RuntimeEnvironment.getApplication();
	private final WifiManager	wifiManager	= (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	/** Saves a network as the phone holds it, the SSID in quotes; returns its network id. */
	static int addNetwork(WifiManager wifiManager, String ssid, int status)
	{
		WifiConfiguration config = new WifiConfiguration();
		// Phones keep SSIDs wrapped in quotes, which is why the list rows show "\"Home\"" rather
		// than Home.
		config.SSID = "\"" + ssid + "\"";
		config.status = status;
		return wifiManager.addNetwork(config);
	}

	/** Broadcasts a Wi-Fi network state as the phone does, and delivers it. */
	static void sendNetworkState(Context context, NetworkInfo.DetailedState state)
	{
		// The network is reported available, and connected only for CONNECTED. Any other state,
		// such as DISCONNECTED, gives a disconnected info.
		NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, state == NetworkInfo.DetailedState.CONNECTED);
		// Nothing receives this until idle runs the queued delivery on the main looper.
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		idle();
	}

	static void idle()
	{
		// Runs every task queued on the main looper, including broadcast deliveries and the
		// redraws they post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static int icon(View view, int id)
	{
		// getCreatedFromResId gives the resource the drawable was loaded from, so tests compare
		// icons against R.mipmap ids rather than pixels.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static ListView list(Activity activity)
	{
		return activity.findViewById(R.id.listView);
	}

	static View row(Activity activity, int position)
	{
		// A null convertView makes the adapter build a fresh row from its current data.
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	private void sendWifiState(int state)
	{
		// Tests set the manager's Wi-Fi state first and then send the matching broadcast, so the
		// screen agrees whichever source it reads.
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		idle();
	}

	@Test
	public void listsSavedNetworksWithStatusIconAndToggle()
	{
		wifiManager.setWifiEnabled(true);
		addNetwork(wifiManager, "Home", Status.CURRENT);
		addNetwork(wifiManager, "Office", Status.DISABLED);
		addNetwork(wifiManager, "Cafe", Status.ENABLED);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The manifest's launcher activity must be MainActivity.
		assertEquals(MainActivity.class.getName(), app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		assertEquals(TITLE, text(activity.getWindow().getDecorView(), R.id.tvWifiNetworks));
		assertEquals(3, list(activity).getAdapter().getCount());
		String[] ssids = { "\"Home\"", "\"Office\"", "\"Cafe\"" };
		String[] states = { "current", "disabled", "enabled" };
		int[] icons = { R.mipmap.wifi_curr, R.mipmap.wifi_off, R.mipmap.wifi_on };
		for (int i = 0; i < 3; i++)
		{
			View row = row(activity, i);
			assertEquals(ssids[i], text(row, R.id.tvWifiName));
			assertEquals(states[i], text(row, R.id.tvConnState));
			assertEquals(icons[i], icon(row, R.id.ivImg));
			// The toggle is on for CURRENT and ENABLED and off only for the DISABLED network at
			// index 1.
			assertEquals(i != 1, ((Checkable) row.findViewById(R.id.flgToggle)).isChecked());
		}
	}

	@Test
	public void wifiOffAsksToEnableItAndListsNothing()
	{
		wifiManager.setWifiEnabled(false);
		addNetwork(wifiManager, "Home", Status.ENABLED);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("ENABLE WIFI", text(activity.getWindow().getDecorView(), R.id.tvWifiNetworks));
		assertEquals(0, list(activity).getAdapter().getCount());
	}

	@Test
	public void toggleEnablesAndDisablesTheNetwork()
	{
		wifiManager.setWifiEnabled(true);
		int id = addNetwork(wifiManager, "Home", Status.DISABLED);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A phone hands out copies of its saved networks: store a fresh copy, so that only
		// updateNetwork changes what the phone keeps.
		wifiManager.updateNetwork(shadowOf(wifiManager).getWifiConfiguration(id));

		// Toggling the DISABLED network makes it CURRENT and enables it, and the rebuilt row shows
		// that.
		row(activity, 0).findViewById(R.id.flgToggle).performClick();

		assertEquals(Status.CURRENT, shadowOf(wifiManager).getWifiConfiguration(id).status);
		assertTrue(shadowOf(wifiManager).isNetworkEnabled(id));
		View row = row(activity, 0);
		assertEquals("current", text(row, R.id.tvConnState));
		assertTrue(((Checkable) row.findViewById(R.id.flgToggle)).isChecked());

		row.findViewById(R.id.flgToggle).performClick();

		assertEquals(Status.DISABLED, shadowOf(wifiManager).getWifiConfiguration(id).status);
		assertFalse(shadowOf(wifiManager).isNetworkEnabled(id));
		assertEquals("disabled", text(row(activity, 0), R.id.tvConnState));
	}

	@Test
	public void followsWifiBroadcasts()
	{
		wifiManager.setWifiEnabled(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();

		wifiManager.setWifiEnabled(false);
		sendWifiState(WifiManager.WIFI_STATE_DISABLED);
		assertEquals("ENABLE WIFI", text(screen, R.id.tvWifiNetworks));

		// A network added while Wi-Fi is off only appears once the enabled broadcast makes the
		// screen reload.
		addNetwork(wifiManager, "Home", Status.ENABLED);
		wifiManager.setWifiEnabled(true);
		sendWifiState(WifiManager.WIFI_STATE_ENABLED);
		assertEquals(TITLE, text(screen, R.id.tvWifiNetworks));
		assertEquals(1, list(activity).getAdapter().getCount());

		addNetwork(wifiManager, "Office", Status.CURRENT);
		// A network-state broadcast also reloads the list, picking up the network added without
		// any Wi-Fi state change.
		sendNetworkState(app, NetworkInfo.DetailedState.CONNECTED);
		assertEquals(2, list(activity).getAdapter().getCount());
	}

	@Test
	public void leavingRedrawsPlacedWidgetsOnlyWhileWifiIsOn()
	{
		wifiManager.setWifiEnabled(true);
		int id = addNetwork(wifiManager, "Home", Status.ENABLED);
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidget.class, R.layout.new_app_widget);
		AppWidgetConfigureActivity.saveTitlePref(app, widget, "Home", id);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

		// Pausing with Wi-Fi on redraws placed widgets from their saved network. Before this the
		// widget still showed its default title.
		controller.pause();
		idle();
		View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
		assertEquals("Home", text(view, R.id.appwidget_text));
		assertEquals("enabled", text(view, R.id.appwidget_status));

		controller.resume();
		wifiManager.setWifiEnabled(false);
		shadowOf(wifiManager).getWifiConfiguration(id).status = Status.DISABLED;
		// With Wi-Fi off the pause redraws nothing, so the widget keeps "enabled" although the
		// stored status is now DISABLED.
		controller.pause();
		idle();
		assertEquals("enabled", text(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget), R.id.appwidget_status));
	}
}
