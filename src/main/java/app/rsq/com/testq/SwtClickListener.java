/*
 * Callback that list rows use to report a network and toggle state.
 */
package app.rsq.com.testq;

import android.net.wifi.WifiConfiguration;

public interface SwtClickListener
{
	void onSwtClick(WifiConfiguration tempWifiConfiguration, boolean isChecked);
}
