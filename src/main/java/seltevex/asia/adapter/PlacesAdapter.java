/*
 * Binds Place objects to the shared title-and-image list rows by handing a place's title and image
 * URLs to TitledImageAdapter.
 */
package seltevex.asia.adapter;

import android.content.Context;

import seltevex.asia.model.Place;

public class PlacesAdapter extends TitledImageAdapter<Place> {

	public PlacesAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getTitle(Place place) {
		return place.getTitle();
	}

	@Override
	protected String[] getImages(Place place) {
		return place.getImages();
	}
}
