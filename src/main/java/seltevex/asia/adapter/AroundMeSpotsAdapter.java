/*
 * Fills a list with nearby places, each row showing the name, vicinity, icon and straight-line
 * distance from the user's location. The location and places come from the constructor and can be
 * replaced together through setUpdatedPlacesList. Rows reuse their views through a holder kept in
 * each row's tag, and icons load through the shared ImageDownloader instance.
 */
package seltevex.asia.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import seltevex.asia.malaysia_directory.R;
import seltevex.asia.model.GooglePlace;
import seltevex.asia.utility.ImageDownloader;

public class AroundMeSpotsAdapter extends BaseAdapter {

	private Context context;
	private LatLng userLocation;
	private List<GooglePlace> placeList;
	private LayoutInflater myInflater;
	private ImageDownloader imageDownloader;

	public AroundMeSpotsAdapter(Context context, LatLng userLocation, List<GooglePlace> placeList) {
		this.context = context;
		this.userLocation = userLocation;
		this.placeList = placeList;
		myInflater = LayoutInflater.from(context);
		imageDownloader = ImageDownloader.getInstance(context);
	}
	
	/**
	 * Only swaps the data; the list redraws once notifyDataSetChanged is called on this adapter.
	 */
	public void setUpdatedPlacesList(LatLng userLocation, List<GooglePlace> placeList) {
		this.userLocation = userLocation;
		this.placeList = placeList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return placeList == null ? 0 : placeList.size();
	}

	@Override
	public Object getItem(int position) {
		return placeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views looked up once; recycled rows take them back
		// from the tag.
		if(convertView == null) {
			convertView = myInflater.inflate(R.layout.list_around_me_spots_row, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
			holder.tvVicinity = (TextView) convertView.findViewById(R.id.tvVicinity);
			holder.tvPlaceName = (TextView) convertView.findViewById(R.id.tvPlaceName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvPlaceName.setText(placeList.get(position).getName());
		holder.tvVicinity.setText(placeList.get(position).getVicinity());
		
		imageDownloader.displayImage(holder.ivIcon, placeList.get(position).getIconAddress());

		// Any failure while computing the distance, such as a null user location, hides the
		// distance text instead of failing the whole row.
		try {
			// Display distance between place and user
			Location locUser = new Location("locUser");
			locUser.setLatitude(userLocation.latitude);
			locUser.setLongitude(userLocation.longitude);

			Location locDestination = new Location("locDestination");
			locDestination.setLatitude(placeList.get(position).getLatitude());
			locDestination.setLongitude(placeList.get(position).getLongitude());

			String distance = "";
			double dist = locUser.distanceTo(locDestination);
			// distanceTo gives metres: 850.7 shows as 850m, truncated, and 12345 as 12.3km with
			// the default locale's decimal mark; from 1000000 up the text stays empty after the
			// label.
			if (dist < 1000) {
				distance = (int) (dist) + "m";
			} else if (dist >= 1000 && dist < 1000000) {
				distance = String.format("%.1f", dist / 1000) + "km";
			}
			
			holder.tvDistance.setText("Shortest distance (approx): " + distance);
			holder.tvDistance.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			// INVISIBLE keeps the distance line's space in the row layout.
			holder.tvDistance.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView ivIcon;
		TextView tvPlaceName;
		TextView tvVicinity;
		TextView tvDistance;
	}

}
