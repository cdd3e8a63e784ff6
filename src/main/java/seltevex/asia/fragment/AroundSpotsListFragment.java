/*
 * Lists the places found around the user, together with the user's location, through one
 * AroundMeSpotsAdapter. The adapter is created on the first setAroundSpotsList call. Later calls
 * only swap its data. setAroundSpotsList uses the ListView found in onCreateView, so it must come
 * after the view exists.
 */
package seltevex.asia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import seltevex.asia.adapter.AroundMeSpotsAdapter;
import seltevex.asia.malaysia_directory.R;
import seltevex.asia.model.GooglePlace;

/**
 * The list in Around Me's sliding panel: the places that the map fragment found, with their
 * distance from the user.
 */
public class AroundSpotsListFragment extends SuperFragment {
	private ListView mListView;
	private AroundMeSpotsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_around_spots_list, container, false);
		mListView = (ListView) view.findViewById(R.id.listView);
		return view;
	}

	public void setAroundSpotsList(LatLng userLocation, List<GooglePlace> placeList) {
		if (adapter == null) {
			adapter = new AroundMeSpotsAdapter(getActivity(), userLocation, placeList);
			mListView.setAdapter(adapter);
		} else {
			// Reusing the adapter keeps the list's adapter in place; the explicit notify is what
			// makes the list redraw with the new places.
			adapter.setUpdatedPlacesList(userLocation, placeList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean allowBackPressed() {
		return false;
	}

	@Override
	public void backButtonPressed() {
	}
}
