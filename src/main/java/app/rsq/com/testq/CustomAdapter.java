/*
 * Backs MainActivity's list. Each row shows a configured network's SSID and status text, a status
 * icon chosen through MainActivity.IMAGE_RES, and a toggle that is checked unless the network is
 * disabled. A toggle click reports the network and the toggle's new state to the SwtClickListener;
 * that listener changes the network and reloads the rows through updateData. Rows are recycled
 * through a ViewHolder stored in the view tag.
 */
package app.rsq.com.testq;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiConfiguration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

public class CustomAdapter extends BaseAdapter
{

	/**
	 * Static and overwritten by each constructor, so every instance uses the inflater of the
	 * latest activity.
	 */
	private static LayoutInflater inflater = null;
	private Resources res = null;
	private SwtClickListener mClicklistener = null;
	private List<WifiConfiguration> wifiConfigurationList = null;
	private Activity activity;

	public CustomAdapter(Activity a, List<WifiConfiguration> d, Resources resLocal, SwtClickListener listener)
	{
		activity = a;
		wifiConfigurationList = d;
		res = resLocal;
		mClicklistener = listener;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return wifiConfigurationList == null ? 0: wifiConfigurationList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Swaps the list reference and makes the ListView rebind; passing null empties the list.
	 */
	public void updateData(List<WifiConfiguration> newdata)
	{
		wifiConfigurationList = newdata;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final WifiConfiguration tempWifiConfiguration;

		View vi = convertView;
		ViewHolder holder;
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.list_row_data, null);
			holder = new ViewHolder();
			holder.ssid = vi.findViewById(R.id.tvWifiName);
			holder.status = vi.findViewById(R.id.tvConnState);
			holder.imageView = vi.findViewById(R.id.ivImg);
			holder.flgToggle = vi.findViewById(R.id.flgToggle);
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
			holder.status.setText(WifiConfiguration.Status.strings[tempWifiConfiguration.status]);
			// The icon name is chosen by status index and resolved by name at runtime; for
			// example, ENABLED (2) gives mipmap/wifi_on.
			holder.imageView.setImageResource(res.getIdentifier("app.rsq.com.testq:mipmap/" + MainActivity.IMAGE_RES[tempWifiConfiguration.status], null,
					null));
			// Checked for current or enabled networks, unchecked for disabled ones.
			boolean flg = !WifiConfiguration.Status.strings[tempWifiConfiguration.status].equals("disabled");
			holder.flgToggle.setChecked(flg);
			holder.flgToggle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mClicklistener != null)
					{
						// Read at click time, after the ToggleButton has already flipped itself,
						// so this is the state the user asked for.
						mClicklistener.onSwtClick(tempWifiConfiguration, holder.flgToggle.isChecked());
					}
				}
			});
		}
		return vi;
	}

	/**** Create a holder Class to contain inflated xml file elements ********/
	private static class ViewHolder
	{
		public ToggleButton flgToggle;
		public ImageView imageView;
		public TextView	 ssid;
		public TextView	 status;
	}

}
