/*
 * Shows one event's title, date range, description and pictures: a large picture plus a horizontal
 * strip of thumbnails, where tapping a thumbnail loads that image into the large picture. The
 * event travels as a Serializable in the arguments bundle, which the framework restores when it
 * recreates the fragment through the no-argument constructor. onCreateView reads the event and
 * builds every view, and onActivityCreated, which runs after it, logs an analytics event with the
 * event's title.
 */
package seltevex.asia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import seltevex.asia.malaysia_directory.R;
import seltevex.asia.model.Event;
import seltevex.asia.utility.ImageDownloader;
import seltevex.asia.utility.Log;

public class ActivitiesDetailFragment extends SuperFragment {
	private final static String TAG = ActivitiesDetailFragment.class.getSimpleName();
	private final static String KEY_EVENT = "Fragment:Event";

	private Context mContext;
	private ImageDownloader imageDownloader;
	private Event event;
	private TextView tvTitle, tvDate, tvContent;
	private ImageView ivPicture;
	private HorizontalScrollView hsv;
	private LinearLayout llImageContainer;

	public ActivitiesDetailFragment() {
	}

	/**
	 * Putting the event in the arguments rather than a field lets it survive recreation of the
	 * fragment.
	 */
	public ActivitiesDetailFragment(Event event) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_EVENT, event);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activities_detail, container, false);
		event = (Event) getArguments().getSerializable(KEY_EVENT);
		mContext = getActivity().getApplicationContext();
		imageDownloader = ImageDownloader.getInstance(mContext);

		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvDate = (TextView) view.findViewById(R.id.tvDate);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
		hsv = (HorizontalScrollView) view.findViewById(R.id.hsv);

		tvTitle.setText(event.getTitle());
		tvContent.setMovementMethod(new ScrollingMovementMethod());
		tvContent.setText(event.getDescription());
		// The first image is shown large until a thumbnail is tapped, so the event needs at least
		// one image.
		imageDownloader.displayImage(ivPicture, event.getImages()[0]);

		llImageContainer = (LinearLayout) view.findViewById(R.id.llImageContainer);
		// Clears the container before adding one thumbnail per image.
		llImageContainer.removeAllViews();
		for (int i = 0; i < event.getImages().length; i++) {
			final ImageView imageView = new ImageView(mContext);
			// Each thumbnail is 70 dp square with a 5 dp right margin, for example 140 and 10
			// pixels at density 2.
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getDip(70), getDip(70));
			layoutParams.setMargins(0, 0, getDip(5), 0);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The tag holds the image index, which the click listener parses back to choose the
			// image for the large picture.
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = Integer.parseInt(imageView.getTag().toString());
					imageDownloader.displayImage(ivPicture, event.getImages()[id]);
				}
			});
			imageDownloader.displayImage(imageView, event.getImages()[i], 30);
			llImageContainer.addView(imageView);
		}
		
		String dateString = getFormattedDate(event.getDateFrom(), event.getDateTo());
		tvDate.setText(dateString);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FlurryAgent.logEvent("Activities/" + event.getTitle());
	}

	@Override
	public boolean allowBackPressed() {
		return false;
	}

	@Override
	public void backButtonPressed() {
	}

	// get pixel value based on dp value
	private int getDip(int pixel) {
		// Treats its argument as dp and truncates the pixel result, so 70 at density 1.5 gives
		// 105.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, getResources().getDisplayMetrics());
	}
	
	/**
	 * Reads dd/MM/yyyy and writes dd MMM yyyy with the month's short name in the default locale; a
	 * string that fails to parse is logged and treated as absent.
	 */
	private String getFormattedDate(String dateFrom, String dateTo) {
		SimpleDateFormat readInFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat outFormat = new SimpleDateFormat("dd MMM yyyy");
		
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = readInFormat.parse(dateFrom);
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}
		try {
			date2 = readInFormat.parse(dateTo);
		} catch(ParseException e) {
			Log.e(TAG, e.getMessage());
		}
		
		// No start date gives an empty string, a start with no end gives just the start, and both
		// give start - end.
		String dateString = "";
		if(date1 != null) {
			dateString = outFormat.format(date1);
			if(date2 != null) {
				dateString += " - " + outFormat.format(date2);
			}
		}
		
		return dateString;
	}
}
