/*
 * Shows a map centred on the device's first GPS fix and marks nearby places from a places search
 * around that point. onCreateView initialises the map and registers a GPS listener; the first fix
 * moves the camera, stores mLatLng, stops further updates and starts GetNearPlacesTask. Each task
 * downloads and parses one page of results on a worker thread, then on the UI thread displayData
 * merges the page into placeList, redraws every marker and hands the whole list to the host
 * activity. A page of exactly 20 results chains a GetNextNearPlacesTask with that page's token, so
 * pages arrive one after another until a shorter page. If Play services or the map cannot be
 * obtained, onActivityCreated points the user to the Play services store listing instead.
 */
package seltevex.asia.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import seltevex.asia.malaysia_directory.R;
import seltevex.asia.model.GooglePlace;
import seltevex.asia.utility.ContentDownloader;
import seltevex.asia.utility.Device;
import seltevex.asia.utility.InternetConnection;
import seltevex.asia.utility.LinkManager;
import seltevex.asia.utility.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AroundSpotsMapFragment extends SuperFragment
{
	// Global
	private static final String TAG = "AroundSpotsMapFragment";
	/**
	 * Passed unchanged to LinkManager for the first page and for every follow-up page.
	 */
	private static final int SEARCH_RADIUS = 1000;

	/**
	 * The host activity, set in onAttach; a host that does not implement the interface makes
	 * onAttach throw.
	 */
	private OnNewSpotsAddedListener mListener;
	/**
	 * Application context rather than the activity, used for toasts, connectivity checks and dp
	 * conversion.
	 */
	private Context mContext;
	private MapView mMapView;
	private GoogleMap mMap;
	/**
	 * Set only by the first location fix; GetNextNearPlacesTask reads it without a null check
	 * because it is only started after such a fix.
	 */
	private LatLng mLatLng;
	/**
	 * Holds markers in the same order as placeList, so a clicked marker's index selects its place;
	 * created in onActivityCreated only when the map is available.
	 */
	private List<Marker> markerList;
	/**
	 * Places gathered across all pages of the current search; null until a page with results
	 * arrives.
	 */
	private List<GooglePlace> placeList;
	private LocationManager locationManager;

	// Interface
	public interface OnNewSpotsAddedListener
	{
		/**
		 * Receives the user's position and the whole accumulated list, which is the same growing
		 * instance on every call within one search.
		 */
		public void OnNewSpotsAdded(LatLng userLocation, List<GooglePlace> placeList);
	}

	// Initialization
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_around_spots_map, container, false);

		mContext = getActivity().getApplicationContext();

		// Returning a null view makes getView() null in onActivityCreated, which then shows the
		// Play services prompt.
		if (!isGooglePlayServicesAvailable())
			view = null;
		else
		{
			mMapView = (MapView) view.findViewById(R.id.mapView);
			mMapView.onCreate(savedInstanceState);

			// getMap can return null, in which case the view is dropped the same way.
			mMap = mMapView.getMap();
			if (mMap == null)
				view = null;
			else
			{
				locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
				// Zero minimum time and distance ask for every fix; the listener unregisters
				// itself after the first one.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
			}
		}

		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// When Play services are missing, both conditions hold because mMap was never assigned;
		// markerList stays null on this branch.
		if (getView() == null || mMap == null)
		{
			Toast.makeText(mContext, R.string.play_services_not_found, Toast.LENGTH_LONG).show();

			try
			{
				// If no app can open this store listing, the failure is only logged and the
				// fragment stays blank.
				Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms");

				Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(intent);
			}
			catch (ActivityNotFoundException anfe)
			{
				Log.e(TAG, "No app found to handle 'opening of Play store' request.");
			}
		}
		else
			markerList = new ArrayList<Marker>(20);

	}

	public void onStart()
	{
		super.onStart();

		View view = getView();

		// The map is normally already fetched in onCreateView, so setupMapIfNeeded only looks it
		// up again when mMap is still null.
		if (view != null)
			setupMapIfNeeded(view);
	}

	public void onResume()
	{
		super.onResume();

		// MapView needs each lifecycle call forwarded; it is null when Play services were
		// unavailable.
		if (mMapView != null)
			mMapView.onResume();
	}

	public void onPause()
	{
		super.onPause();

		if (mMapView != null)
			mMapView.onPause();
	}

	public void onDestroy()
	{
		super.onDestroy();

		if (mMapView != null)
			mMapView.onDestroy();

		// Covers destruction before any fix arrived; after a fix the listener has already removed
		// itself.
		if (locationManager != null)
			locationManager.removeUpdates(locationListener);
	}

	public void onSaveInstanceState(Bundle outState)
	{
		if (mMapView != null)
			mMapView.onSaveInstanceState(outState);

		super.onSaveInstanceState(outState);
	}

	public void onLowMemory()
	{
		if (mMapView != null)
			mMapView.onLowMemory();
		super.onLowMemory();
	}

	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			// A host without the interface fails here with a message naming the activity.
			mListener = (OnNewSpotsAddedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnNewSpotsAddedListener interface.");
		}
	}

	// Implement
	@Override
	public boolean allowBackPressed()
	{
		return true;
	}

	@Override
	public void backButtonPressed()
	{

	}

	// Public method
	public void shiftMapUp()
	{
		View view = getView();

		if (view != null)
		{
			if (mMap != null)
			{
				// 70 dp is converted to pixels; a positive y scroll moves the camera down, so the
				// map content moves up on screen.
				float distance = Device.dipToPixels(mContext, 70);

				CameraUpdate cu = CameraUpdateFactory.scrollBy(0, distance);
				mMap.animateCamera(cu);
			}
		}
	}

	public void shiftMapDown()
	{
		View view = getView();

		if (view != null)
		{
			if (mMap != null)
			{
				// Negative 70 dp scrolls the camera up, reversing shiftMapUp.
				float distance = Device.dipToPixels(mContext, -70);

				CameraUpdate cu = CameraUpdateFactory.scrollBy(0, distance);
				mMap.animateCamera(cu);
			}
		}
	}

	// Private method
	private boolean isGooglePlayServicesAvailable()
	{
		boolean status = false;

		try
		{
			// Throws when Play services are missing, which is the only way this method returns
			// false.
			MapsInitializer.initialize(mContext);
			status = true;
		}
		catch (GooglePlayServicesNotAvailableException e)
		{
			Log.e(TAG, "Google play service is not available.");
		}

		return status;
	}

	private void setupMapIfNeeded(View view)
	{
		if (mMap == null)
			mMap = ((MapView) view.findViewById(R.id.mapView)).getMap();
	}

	private LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			Log.d(TAG, "Location: " + location.toString());

			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			// Zoom level 15 is used for the initial centring.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);

			mMap.animateCamera(cameraUpdate);

			mLatLng = latLng;
			// Removing the listener here makes it one-shot, so only one search starts per
			// registration.
			locationManager.removeUpdates(locationListener);
			
			getNearPlaces();
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{

		}

		public void onProviderEnabled(String provider)
		{

		}

		public void onProviderDisabled(String provider)
		{

		}
	};

	public void getNearPlaces()
	{
		// Offline, no task starts and nothing is shown.
		if (InternetConnection.isAvailable(mContext))
			new GetNearPlacesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void getNextNearPlaces(String token)
	{
		// An empty token marks the last page; optString yields an empty string when the response
		// has no next_page_token.
		if (!TextUtils.isEmpty(token))
		{
			Log.d(TAG, "Current Token is => " + token);

			if (InternetConnection.isAvailable(mContext))
				new GetNextNearPlacesTask(token).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private class GetNearPlacesTask extends AsyncTask<Void, Void, List<GooglePlace>>
	{
		@Override
		protected void onPreExecute()
		{
			Log.i(TAG, "GetNearPlacesTask is about to start...");
			processingListener.onProcessStarted();
		}

		@Override
		protected List<GooglePlace> doInBackground(Void... voids)
		{
			List<GooglePlace> placeList = null;
			// Without a fix the result is null, which displayData treats as no new places.
			if (mLatLng != null)
			{
				try
				{
					// A null token requests the first page; follow-up tasks pass the page token
					// instead.
					String url = LinkManager.getGoogleNearPlacesUrl(mLatLng.latitude + "," + mLatLng.longitude, SEARCH_RADIUS, null);
					String serverResponse = ContentDownloader.getServerResponseByHttpGet(url);

					placeList = parseServerResponse(serverResponse);
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}

			return placeList;
		}

		@Override
		protected void onPostExecute(List<GooglePlace> placeList)
		{
			Log.i(TAG, "GetNearPlacesTask finished its task.");
			processingListener.onProcessFinished();
			// A new search starts its list afresh; only its later pages add to it.
			AroundSpotsMapFragment.this.placeList = null;
			displayData(placeList);
			
			// The token is read from the first element because parseServerResponse copies the same
			// page token into every place.
			if (canGetNextList(placeList))
				getNextNearPlaces(placeList.get(0).getToken());
		}
	}

	private class GetNextNearPlacesTask extends AsyncTask<Void, Void, List<GooglePlace>>
	{
		private String token;
		
		public GetNextNearPlacesTask(String token)
		{
			this.token = token;
		}
		
		@Override
		protected void onPreExecute()
		{
			Log.i(TAG, "GetNextNearPlacesTask is about to start...");
			processingListener.onProcessStarted();
		}

		@Override
		protected List<GooglePlace> doInBackground(Void... voids)
		{
			List<GooglePlace> placeList = null;
			
			try
			{
				// Reuses the same centre as the first page so every page belongs to one search.
				String latlng = mLatLng.latitude + "," + mLatLng.longitude;
				String url = LinkManager.getGoogleNearPlacesUrl(latlng, SEARCH_RADIUS, token);
				String serverResponse = ContentDownloader.getServerResponseByHttpGet(url);

				placeList = parseServerResponse(serverResponse);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			return placeList;
		}

		@Override
		protected void onPostExecute(List<GooglePlace> placeList)
		{
			Log.i(TAG, "GetNextNearPlacesTask finished its task.");
			processingListener.onProcessFinished();
			displayData(placeList);
			
			if (canGetNextList(placeList))
				getNextNearPlaces(placeList.get(0).getToken());
		}
	}

	private List<GooglePlace> parseServerResponse(String serverResponse)
	{
		// On malformed JSON the exception is logged and the list built so far is returned, empty
		// if the root could not be parsed.
		List<GooglePlace> placeList = null;

		try
		{
			placeList = new ArrayList<GooglePlace>();

			JSONObject jRoot = new JSONObject(serverResponse);
			
			// Page-level token and status are copied into each place so callers can read them from
			// any element.
			String token = jRoot.optString("next_page_token");
			String status = jRoot.optString("status");
			JSONArray jaResults = jRoot.optJSONArray("results");

			for (int i = 0; i < jaResults.length(); i++)
			{
				JSONObject jObject = jaResults.optJSONObject(i);

				GooglePlace googlePlace = new GooglePlace();
				googlePlace.setToken(token);
				googlePlace.setStatus(status);
				
				googlePlace.setIconAddress(jObject.optString("icon"));
				googlePlace.setName(jObject.optString("name"));
				googlePlace.setVicinity(jObject.optString("vicinity"));

				JSONObject geometry = jObject.optJSONObject("geometry");
				JSONObject location = geometry.optJSONObject("location");
				// optDouble yields NaN when a coordinate is absent.
				googlePlace.setLatitude(location.optDouble("lat"));
				googlePlace.setLongitude(location.optDouble("lng"));

				placeList.add(googlePlace);
			}
		}
		catch (JSONException e)
		{
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		return placeList;
	}
	
	private void displayData(List<GooglePlace> newPlaces)
	{
		mMap.setMyLocationEnabled(true);
		
		// Redraws when this page has places or earlier pages exist. Example: first page of 20,
		// then an empty second page, still redraws the 20; only an empty first page reaches the
		// toast.
		if ((newPlaces != null && newPlaces.size() > 0) || placeList != null)
		{
			if (placeList == null)
				placeList = new ArrayList<GooglePlace>(20);
			
			if (newPlaces != null)
				placeList.addAll(newPlaces);
			
			// The listener is told before the markers are rebuilt.
			mListener.OnNewSpotsAdded(mLatLng, placeList);

			// clear removes every marker from the map, so markerList is emptied too and rebuilt in
			// placeList order to keep indexes aligned.
			mMap.clear();
			if (markerList != null && markerList.size() > 0)
				markerList.clear();

			for (GooglePlace place : placeList)
			{
				MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(place.getLatitude(), place.getLongitude()))
						.title(place.getName())
						.snippet(place.getVicinity())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_place));

				Marker marker = mMap.addMarker(markerOptions);
				markerList.add(marker);
			}

			// Returning null from both methods keeps the default info window with the title and
			// snippet.
			mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
			{
				public View getInfoWindow(Marker marker)
				{
					return null;
				}

				public View getInfoContents(Marker marker)
				{
					return null;
				}
			});

			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
			{
				public void onInfoWindowClick(Marker marker)
				{
					// Finds the clicked marker's index in markerList, which equals its index in
					// placeList because both are filled in the same loop.
					int markerId = -1;
					for (int i = 0; i < markerList.size(); i++)
					{
						markerId = i;
						Marker m = markerList.get(i);
						if (m.getId().equals(marker.getId()))
							break;
					}

					if (markerId >= 0)
					{
						try
						{
							GooglePlace selectedPlace = placeList.get(markerId);

							// Builds a Google Maps directions request from the user's position to
							// the selected place.
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://maps.google.com/maps?addr=" + mLatLng.latitude + "," + mLatLng.longitude + "&daddr=" + selectedPlace.getLatitude() + ","
											+ selectedPlace.getLongitude()));

							startActivity(intent);
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
						catch (IndexOutOfBoundsException e)
						{
							e.printStackTrace();
						}
						catch (NullPointerException e)
						{
							e.printStackTrace();
						}
					}
				}
			});
		}
		else
			Toast.makeText(mContext, "Nothing is around you :(", Toast.LENGTH_LONG).show();
	}
	
	private boolean canGetNextList(List<GooglePlace> placeList)
	{
		// 20 results is a full page, the only case treated as having a next page.
		return (placeList != null && placeList.size() == 20);
	}
}
