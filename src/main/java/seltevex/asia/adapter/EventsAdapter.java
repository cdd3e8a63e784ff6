/*
 * Binds Event objects to the shared title-and-image list rows by handing an event's title and
 * image URLs to TitledImageAdapter.
 */
package seltevex.asia.adapter;

import android.content.Context;

import seltevex.asia.model.Event;

public class EventsAdapter extends TitledImageAdapter<Event> {

	public EventsAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getTitle(Event event) {
		return event.getTitle();
	}

	@Override
	protected String[] getImages(Event event) {
		return event.getImages();
	}
}
