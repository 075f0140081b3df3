/*
 * Backs the widget configuration list with one row per configured Wi-Fi network, showing its raw
 * SSID and status text. Tapping a row hands that network to the SwtClickListener with isChecked
 * always false. Rows are recycled through a ViewHolder kept in the view's tag, and a null list
 * yields zero rows.
 */
package app.rsq.com.testq;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AppWidgetCustomAdapter extends BaseAdapter
{

	/**
	 * Static and reassigned by every constructor, so all instances share the inflater of the most
	 * recent activity.
	 */
	private static LayoutInflater inflater = null;
	private List<WifiConfiguration> wifiConfigurationList = null;
	private Activity activity;
	private SwtClickListener mListener;

	public AppWidgetCustomAdapter(Activity a, List<WifiConfiguration> d, SwtClickListener listener)
	{
		activity = a;
		wifiConfigurationList = d;
		mListener = listener;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return wifiConfigurationList == null ? 0 : wifiConfigurationList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the network; callers must index the list.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final WifiConfiguration tempWifiConfiguration;

		View vi = convertView;
		ViewHolder holder;
		if (convertView == null)
		{
			// Inflated without a parent, so layout params on the row's root element are not
			// applied.
			vi = inflater.inflate(R.layout.appwidget_lv_data, null);
			holder = new ViewHolder();
			holder.ssid = vi.findViewById(R.id.appwidget_lv_ssid);
			holder.status = vi.findViewById(R.id.appwidget_lv_status);
			/************ Set holder with LayoutInflater ************/
			vi.setTag(holder);
		}
		else
			holder = (ViewHolder) vi.getTag();

		if (wifiConfigurationList == null)
		{
			holder.ssid.setText("No Connections");
		}
		else
		{
			/**** Get each Model object from Arraylist ********/
			tempWifiConfiguration = wifiConfigurationList.get(position);

			/************ Set Model values in Holder elements ***********/
			holder.ssid.setText(tempWifiConfiguration.SSID);
			// The status value indexes Status.strings, giving "current", "disabled" or "enabled".
			holder.status.setText(WifiConfiguration.Status.strings[tempWifiConfiguration.status]);

			/******** Set Item Click Listner for LayoutInflater for each row ***********/
			vi.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mListener != null)
					{
						// A new listener is set on every bind, so a recycled row always reports
						// the network it currently shows.
						mListener.onSwtClick(tempWifiConfiguration, false);
					}
				}
			});
		}
		return vi;
	}

	/**** Create a holder Class to contain inflated xml file elements ********/
	private static class ViewHolder
	{
		public TextView	 ssid;
		public TextView	 status;
	}

}
