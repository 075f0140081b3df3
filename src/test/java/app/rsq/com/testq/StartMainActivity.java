package app.rsq.com.testq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Checkable;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, which plays the phone: Wi-Fi on, with the saved networks
 * named in -Dnetworks (comma-separated SSIDs, given the states current, disabled, enabled in turn).
 * It launches the manifest's launcher activity, prints what its screen shows and draws the screen
 * to target/main-screen.png. Not part of the test suite: run it with -Dtest=StartMainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainActivity
{
	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
		String[] networks = System.getProperty("networks", "Home,Office,Cafe").split(",");
		for (int i = 0; i < networks.length; i++)
			MainActivityTest.addNetwork(wifiManager, networks[i], i % 3);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		MainActivityTest.idle();

		View screen = activity.getWindow().getDecorView();
		StringBuilder shown = new StringBuilder("\n" + launcher.getSimpleName() + " | " + activity.getTitle() + "\n");
		shown.append(MainActivityTest.text(screen, R.id.tvWifiNetworks)).append('\n');
		for (int i = 0; i < MainActivityTest.list(activity).getAdapter().getCount(); i++)
		{
			View row = MainActivityTest.row(activity, i);
			boolean on = ((Checkable) row.findViewById(R.id.flgToggle)).isChecked();
			shown.append(MainActivityTest.text(row, R.id.tvWifiName)).append("  ").append(MainActivityTest.text(row, R.id.tvConnState)).append(on ? "  [ON]\n" : "  [OFF]\n");
		}
		System.out.println(shown);

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
