/*
 * Shows deals as list rows with an image, a title and an optional map button, drawing on the Deal
 * array taken from a GrouponDeal by setData. Rows reuse views through a holder kept in each row's
 * tag. Tapping a row opens the deal's URL, and tapping the map button opens a maps URL with the
 * deal division's coordinates as destination, both as ACTION_VIEW intents started from the
 * adapter's context.
 */
package seltevex.asia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import seltevex.asia.malaysia_directory.R;
import seltevex.asia.model.GrouponDeal;
import seltevex.asia.utility.ImageDownloader;

public class GrouponAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater;
	private ImageDownloader imageDownloader;
	private GrouponDeal.Deal[] deal;

	public GrouponAdapter(Context context) {
		this.context = context;
		myInflater = LayoutInflater.from(context);
		imageDownloader = ImageDownloader.getInstance(context);
	}

	/**
	 * Must run before the adapter is given to a list, since getCount reads the array's length.
	 */
	public void setData(GrouponDeal grouponDeal) {
		deal = grouponDeal.getDeals();
	}
	
	@Override
	public int getCount() {
		return deal.length;
	}

	@Override
	public GrouponDeal.Deal getItem(int position) {
		return deal[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = myInflater.inflate(R.layout.list_groupon_row, null);
			holder = new ViewHolder();
			holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rlContainer);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ibLocation = (ImageButton) convertView.findViewById(R.id.ibLocation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final GrouponDeal.Deal curDeal = deal[position];
		
		String title = "";
		// Uses the first non-empty of title, newsletter title, announcement title and short
		// announcement title; for example, an empty title and a newsletter title of Spa Day shows
		// Spa Day, and all four empty leaves the text blank.
		if(!curDeal.getTitle().equals("")) {
			title = curDeal.getTitle();
		} else if(!curDeal.getNewsletterTitle().equals("")) {
			title = curDeal.getNewsletterTitle();
		} else if(!curDeal.getAnnouncementTitle().equals("")) {
			title = curDeal.getAnnouncementTitle();
		} else if(!curDeal.getShortAnnouncementTitle().equals("")) {
			title = curDeal.getShortAnnouncementTitle();
		}
		holder.tvTitle.setText(title);

		String url = curDeal.getLargeImageUrl();
		imageDownloader.displayImage(holder.imageView, url);
		
		final String latitude = curDeal.getDivision().getLat();
		final String longitude = curDeal.getDivision().getLng();
		// The map button is shown and wired only when both coordinates are non-empty. Otherwise it
		// is hidden.
		if(!latitude.equals("") && !longitude.equals("")) {
			holder.ibLocation.setVisibility(View.VISIBLE);
			// Set on every bind so a recycled row's button opens this deal's coordinates, not an
			// earlier deal's.
			holder.ibLocation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
					// A context that is not an Activity can start an activity only with
					// FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		} else {
			holder.ibLocation.setVisibility(View.GONE);
		}
		
		holder.rlContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A deal with an empty URL makes the row tap do nothing.
				if(!curDeal.getDealUrl().equals("")) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(curDeal.getDealUrl()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		RelativeLayout rlContainer;
		ImageView imageView;
		TextView tvTitle;
		ImageButton ibLocation;
	}

}
