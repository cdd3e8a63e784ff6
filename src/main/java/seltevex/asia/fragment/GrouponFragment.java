/*
 * Shows a list of deals from a JSON feed that is cached in SharedPreferences together with the
 * time it was fetched. When the activity is created it starts a download only if the cache is
 * older than NEXT_UPDATE, and displays whatever is cached at once. The download task stores the
 * response and its timestamp on a worker thread, then displays again from the cache on the UI
 * thread. Jackson maps the cached text to GrouponDeal, ignoring fields the model does not declare.
 */
package seltevex.asia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;

import seltevex.asia.adapter.GrouponAdapter;
import seltevex.asia.malaysia_directory.R;
import seltevex.asia.model.GrouponDeal;
import seltevex.asia.utility.ContentDownloader;
import seltevex.asia.utility.InternetConnection;
import seltevex.asia.utility.LinkManager;
import seltevex.asia.utility.Log;

public class GrouponFragment extends SuperFragment
{
	private static final String TAG = "GrouponFragment";
	/**
	 * Used both as the preferences file name and as the key of the cached response.
	 */
	private static final String PREFS_NAME = "GrouponFragment";
	private static final String PREFS_TIME = "PrefTime";
	private static final int NEXT_UPDATE = 900000; // 15 * 60 * 1000; 15 minutes

	private Context mContext;
	private SharedPreferences mPrefs;
	private ListView mListView;
	private GrouponAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_groupon, container, false);
		mContext = getActivity().getApplicationContext();

		mListView = (ListView) view.findViewById(R.id.listView);

		mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		adapter = new GrouponAdapter(mContext);

		long currentTime = new Date().getTime();
		long lastTime = getResponseTime();

		// Example: on first run lastTime is 0, so any current time exceeds 900000 and a fetch
		// starts; fetched 10 minutes ago gives 600000 elapsed, below 900000, so no fetch.
		if (currentTime > (lastTime + NEXT_UPDATE))
			getNewData();

		// Shows cached content immediately, possibly stale or none; the task redisplays after
		// downloading.
		displayData();
	}

	@Override
	public boolean allowBackPressed()
	{
		return true;
	}

	@Override
	public void backButtonPressed()
	{
	}

	private void getNewData()
	{
		if (InternetConnection.isAvailable(mContext))
			new getGrouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void storeServerResponse(String serverResponse)
	{
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(PREFS_NAME, serverResponse);
		// commit writes synchronously, which is acceptable because this runs on the task's worker
		// thread.
		editor.commit();
	}

	private String getServerResponse()
	{
		// Returns an empty string when nothing was stored, which displayData skips.
		return mPrefs.getString(PREFS_NAME, "");
	}

	private void setResponseTime()
	{
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putLong(PREFS_TIME, new Date().getTime());
		editor.commit();
	}

	private long getResponseTime()
	{
		// Defaults to 0 so an unset timestamp always triggers a fetch.
		return mPrefs.getLong(PREFS_TIME, 0);
	}

	private void displayData()
	{
		String lastContent = getServerResponse();
		if (!lastContent.equals(""))
		{
			try
			{
				ObjectMapper mapper = new ObjectMapper();
				// Lets the feed carry fields that GrouponDeal does not map.
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

				GrouponDeal deal = mapper.readValue(lastContent, GrouponDeal.class);

				adapter.setData(deal);
				mListView.setAdapter(adapter);
			}
			catch (JsonGenerationException e)
			{
				e.printStackTrace();
			}
			catch (JsonMappingException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private class getGrouponTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			Log.i(TAG, "getGrouponTask is about to start...");
			processingListener.onProcessStarted();
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			String url = LinkManager.getGrouponUrl();
			String content = ContentDownloader.getServerResponseByHttpGet(url);

			// An empty response leaves both cache and timestamp untouched, so the next creation
			// tries again.
			if (!TextUtils.isEmpty(content))
			{
				storeServerResponse(content);
				setResponseTime();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void param)
		{
			Log.i(TAG, "getGrouponTask finished its task.");
			processingListener.onProcessFinished();
			// Redisplays from the cache, so a failed download still shows the previously stored
			// deals.
			displayData();
		}
	}
}
