/*
 * Lists events for the month picked in a spinner on the options menu, caching the last server
 * response and its month in SharedPreferences. When the host activity is created the cached JSON
 * is parsed into the list straight away. Picking a different month, or any month with nothing
 * cached, starts a background download which, if it returns content, replaces the cached response
 * and month before the list is redrawn from the cache. Tapping an event hands a detail fragment
 * for it to the host activity through OnReplaceFragmentListener.
 */
package seltevex.asia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import seltevex.asia.adapter.EventsAdapter;
import seltevex.asia.malaysia_directory.ActivitiesActivity;
import seltevex.asia.malaysia_directory.R;
import seltevex.asia.model.Event;
import seltevex.asia.utility.ContentDownloader;
import seltevex.asia.utility.InternetConnection;
import seltevex.asia.utility.LinkManager;
import seltevex.asia.utility.Log;

public class ActivitiesMasterFragment extends SuperFragment {
	private final static String TAG = ActivitiesMasterFragment.class.getSimpleName();
	private final static String PREFS_NAME = "Activities";
	private final static String PREFS_SERVER_RESPONSE = "ServerResponse";
	/**
	 * The stored month is the spinner's zero-based index, not the calendar month.
	 */
	private final static String PREFS_SELECTED_MONTH = "SelectedMonth";
	
	private OnReplaceFragmentListener mListener;
	private Context mContext;
	private SharedPreferences mPrefs;
	private EventsAdapter adapter;
	private ListView mListView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast at attach time makes a host without the listener fail at once, with a
			// message naming the interface.
			mListener = (OnReplaceFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnReplaceFragmentListener interface.");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_places_master, container, false);
		mContext = getActivity().getApplicationContext();
		mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Without this the options menu callback, and so the month spinner, would not be created.
		setHasOptionsMenu(true);

		// The adapter is attached to the list only in displayData, so the list is empty until
		// cached or fetched data parses.
		adapter = new EventsAdapter(mContext);
		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Event event = adapter.getItem(position);
				ActivitiesDetailFragment fragment = new ActivitiesDetailFragment(event);
				mListener.onReplaceFragment(fragment, ActivitiesDetailFragment.class.getSimpleName());
			}
		});

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FlurryAgent.logEvent(TAG);
		
		// Shows the last cached response straight away, before any new fetch. With no cache, the
		// list stays empty until the spinner's first fetch.
		displayData();
	}

	@Override
	public boolean allowBackPressed() {
		return false;
	}

	@Override
	public void backButtonPressed() {

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_places, menu);

		// This local adapter feeds the spinner and hides the event adapter field inside this
		// method.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.custom_spinner,
				ActivitiesActivity.MONTHS);
		final Spinner mSpMonths = (Spinner) menu.findItem(R.id.spCities).getActionView();
		mSpMonths.setAdapter(adapter);
		mSpMonths.setSelection(getSelectedMonth());
		mSpMonths.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "Item " + position + " clicked");
				// Fetches when the position differs from the month of the stored response, or
				// when nothing is stored. Reselecting the stored month, including the initial
				// selection, does not refetch.
				if (getSelectedMonth() != position || getServerResponse().equals("")) {
					// The spinner index is turned into a one-based month, so position 0 requests
					// month 1.
					getEventsByMonth(position + 1);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	public void getEventsByMonth(int month) {
		// Without a connection nothing is fetched, and the cached list and its month stay stored.
		if (InternetConnection.isAvailable(mContext)) {
			// Runs on the thread pool executor so it can run alongside other AsyncTasks instead of
			// queuing behind them on the serial default.
			new getEventsByMonthTask(month).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
	}

	private void storeServerResponse(String response) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(PREFS_SERVER_RESPONSE, response);
		// commit writes synchronously; it is called from the download's background thread.
		editor.commit();
	}

	private String getServerResponse() {
		return mPrefs.getString(PREFS_SERVER_RESPONSE, "");
	}

	private void setSelectedMonth(int month) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(PREFS_SELECTED_MONTH, month);
		editor.commit();
	}

	private int getSelectedMonth() {
		// With nothing stored, the first spinner item counts as selected.
		return mPrefs.getInt(PREFS_SELECTED_MONTH, 0);
	}
	
	/**
	 * AsyncTask: Get all activities based on month
	 */
	private class getEventsByMonthTask extends AsyncTask<Void, Void, Void> {
		private int month;

		getEventsByMonthTask(int month) {
			this.month = month;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "getEventsByMonthTask is about to start...");
			processingListener.onProcessStarted();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String url = LinkManager.getActivitiesUrl(month);
			String content = ContentDownloader.getServerResponseByHttpGet(url);
			// An empty or null response leaves the cache and month as they were, so a failed
			// download keeps showing the previous list.
			if (!TextUtils.isEmpty(content)) {
				storeServerResponse(content);
				// Stored back as a spinner index, so month 3 is saved as 2 and matches position 2
				// on later selections.
				setSelectedMonth(month - 1);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			Log.i(TAG, "getEventsByMonthTask finished its task.");
			processingListener.onProcessFinished();
			
			// Runs on the UI thread and redraws from the cache whether or not this download
			// changed it.
			displayData();
		}
	}

	private void displayData() {
		String lastContent = getServerResponse();
		if (!lastContent.equals("")) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				// The anonymous TypeReference keeps the List<Event> element type, which a plain
				// class literal would lose; a parse failure prints the stack trace and leaves the
				// list as it was.
				List<Event> eventList = mapper.readValue(lastContent, new TypeReference<List<Event>>() {
				});
				adapter.setData(eventList);
				// Setting the adapter again rebinds the list to the new data.
				mListView.setAdapter(adapter);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/*
	 * A container Activity MUST implement this interface, in order for the
	 * Fragment to ensure that the container implements the required callback
	 * methods. Otherwise, it throws an exception.
	 */
	public interface OnReplaceFragmentListener {
		/**
		 * Called with the detail fragment and its class's simple name as the tag.
		 */
		public void onReplaceFragment(Fragment fragment, String fragmentTag);
	}
}
