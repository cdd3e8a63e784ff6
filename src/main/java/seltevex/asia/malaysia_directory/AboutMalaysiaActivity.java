/*
 * Shows information about Malaysia in four action-bar tabs backed by a ViewPager, reading the
 * content from JSON cached in SharedPreferences. On each onStart it requests a banner ad and
 * checks the stored download time. If more than an hour has passed and a network is available,
 * GetAboutMalaysiaTask downloads fresh JSON and stores it with a new timestamp. displayData then
 * parses the cache and hands its last entry to the adapter. displayData runs in onStart and again
 * when the task finishes, so cached content appears at once and is replaced after a refresh.
 * Fragments and the task share downloadCounter through OnProcessingListener to drive the progress
 * bar.
 */
package seltevex.asia.malaysia_directory;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import seltevex.asia.adapter.AboutMalaysiaAdapter;
import seltevex.asia.fragment.SuperFragment;
import seltevex.asia.model.AboutMalaysia;
import seltevex.asia.utility.ContentDownloader;
import seltevex.asia.utility.InternetConnection;
import seltevex.asia.utility.LinkManager;
import seltevex.asia.utility.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutMalaysiaActivity extends ProgressActivity implements FlurryAdListener,
	SuperFragment.OnProcessingListener {
	/**
	 * Used both as the log tag and as the analytics event name logged in onStart.
	 */
	private static final String TAG = "AboutMalaysiaActivity";
	/**
	 * Order must match the TAB_* indexes and the page strings "0".."3" given to the tab listeners;
	 * its length also sets the adapter's page count.
	 */
	private static final String[] TAB_TITLES = { "Malaysia", "Facts", "History",
			"People" };
	private static final int TAB_MALAYSIA = 0;
	private static final int TAB_FACTS = 1;
	private static final int TAB_HISTORY = 2;
	private static final int TAB_PEOPLE = 3;

	/**
	 * Serves both as the preferences file name and as the key under which the raw JSON response is
	 * stored.
	 */
	private static final String PREFS_NAME = "AboutMalaysia";
	private static final String PREFS_TIME = "PrefTime";
	/**
	 * 1000 * 60 * 60 = 3,600,000 ms, the minimum age of the cached response before onStart
	 * downloads again.
	 */
	private static final int NEXT_UPDATE = 1000 * 60 * 60; // = 1hour
	
	private ActionBar mActionBar;
	private ViewPager mPager;
	private AboutMalaysiaAdapter mAdapter;
	private SharedPreferences mPrefs;
	private RelativeLayout rlContainer;
	/**
	 * Number of processes started but not yet finished; the progress bar stays visible while it is
	 * above zero.
	 */
	private int downloadCounter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_malaysia);

		mActionBar = getActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The adapter is attached to the pager only in displayData, once parsed data exists.
		mAdapter = new AboutMalaysiaAdapter(getSupportFragmentManager(),
				TAB_TITLES.length);
		mAdapter.setActionBar(mActionBar);

		rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);
		FlurryAds.setAdListener(this);

		mPager = (ViewPager) findViewById(R.id.viewPager);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pageIndex) {
				// Selecting the tab at the same index keeps the action bar in step with swipes;
				// this works because tabs are added below in page order 0..3.
				mActionBar.getTabAt(pageIndex).select();
			}
		});

		ActionBar.Tab tab01 = mActionBar.newTab()
				.setText(TAB_TITLES[TAB_MALAYSIA])
				.setTabListener(new TabListener<SuperFragment>(mPager, "0"));
		mActionBar.addTab(tab01);

		ActionBar.Tab tab02 = mActionBar.newTab()
				.setText(TAB_TITLES[TAB_FACTS])
				.setTabListener(new TabListener<SuperFragment>(mPager, "1"));
		mActionBar.addTab(tab02);

		ActionBar.Tab tab03 = mActionBar.newTab()
				.setText(TAB_TITLES[TAB_HISTORY])
				.setTabListener(new TabListener<SuperFragment>(mPager, "2"));
		mActionBar.addTab(tab03);

		ActionBar.Tab tab04 = mActionBar.newTab()
				.setText(TAB_TITLES[TAB_PEOPLE])
				.setTabListener(new TabListener<SuperFragment>(mPager, "3"));
		mActionBar.addTab(tab04);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.api_key_flurry));
		FlurryAgent.logEvent(TAG);
		
        // The ad is only requested here; it is shown into rlContainer when spaceDidReceiveAd
        // fires.
        FlurryAds.fetchAd(this, getString(R.string.api_key_flurry_ad_name), rlContainer, FlurryAdSize.BANNER_BOTTOM);

		// With no stored time, lastTime is 0, so any current time exceeds 0 + 3,600,000 and the
		// first launch always downloads.
		long currentTime = new Date().getTime();
		long lastTime = getResponseTime();
		// check if an hour has passed since last update
		if (currentTime > (lastTime + NEXT_UPDATE)) {
			getListFromServer();
		}
		
		// Runs on the cached JSON straight away, even while a download is pending; onPostExecute
		// calls it again with the new data.
		displayData();
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType flurryAdType) {
		return true;
	}

	@Override
	public void onAdClosed(String arg0) {
	}

	@Override
	public void onApplicationExit(String arg0) {
	}

	@Override
	public void onRendered(String arg0) {
	}

	@Override
	public void onRenderFailed(String arg0) {
	}

	@Override
	public void spaceDidReceiveAd(String adSpace) {
        // Shows the fetched ad in the same container that fetchAd targeted.
        FlurryAds.displayAd(this, getString(R.string.api_key_flurry_ad_name), rlContainer);
	}

	@Override
	public void spaceDidFailToReceiveAd(String arg0) {
	}

	@Override
	public void onAdClicked(String arg0) {
	}

	@Override
	public void onAdOpened(String arg0) {
	}

	@Override
	public void onVideoCompleted(String arg0) {
	}

	@Override
	public void onProcessStarted() {
		// Example: two starts and one finish leave the counter at 1, so the bar stays visible.
		downloadCounter++;
		getProgressBar().setVisibility(View.VISIBLE);
	}

	@Override
	public void onProcessFinished() {
		downloadCounter--;
		// Using <= rather than == also hides the bar if finishes outnumber starts.
		if (downloadCounter <= 0) {
			getProgressBar().setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void getListFromServer() {
		// Without a connection no task runs and the old cache is shown; the timestamp is
		// unchanged, so the next onStart tries again.
		if (InternetConnection.isAvailable(this)) {
			// The thread-pool executor lets this task run alongside other AsyncTasks instead of
			// waiting in the serial queue.
			new GetAboutMalaysiaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void displayData() {
		String jsonContent = getServerResponse();
		List<AboutMalaysia> aboutMalaysiaList = parseJson(jsonContent);
		// A null or empty list leaves the pager without an adapter, so no pages are shown.
		if (aboutMalaysiaList != null && aboutMalaysiaList.size() >= 1) {
			// Only the last parsed entry is used; with three entries, index 2 is passed to the
			// adapter.
			mAdapter.setAboutMalaysia(aboutMalaysiaList.get(aboutMalaysiaList.size() - 1));
			mPager.setAdapter(mAdapter);
		} else {
			Log.d(TAG, "Place list is empty.");
		}
	}

	private void storeServerResponse(String response) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(PREFS_NAME, response);
		// commit writes synchronously; its boolean result is ignored.
		editor.commit();
	}

	private String getServerResponse() {
		// The empty default makes parseJson return null when nothing has been cached.
		return mPrefs.getString(PREFS_NAME, "");
	}

	private void setResponseTime() {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putLong(PREFS_TIME, new Date().getTime());
		editor.commit();
	}

	private long getResponseTime() {
		return mPrefs.getLong(PREFS_TIME, 0);
	}

	private List<AboutMalaysia> parseJson(String aMalaysia) {
		List<AboutMalaysia> aboutMalaysiaList = null;
		// An empty string means no cached response, so null is returned without parsing.
		if (aMalaysia.equals("")) {
			return aboutMalaysiaList;
		}

		try {
			AboutMalaysia about;
			// The list is created before parsing, so if a JSONException occurs it is returned
			// holding only the entries read before the failure.
			aboutMalaysiaList = new ArrayList<AboutMalaysia>();
			JSONObject jObject = new JSONObject(aMalaysia);
			JSONArray array = jObject.getJSONArray("about");
			
			for (int i = 0; i < array.length(); i++) {
				jObject = array.getJSONObject(i);
				about = new AboutMalaysia();
				
				// getInt and getString throw JSONException when a key is missing, which ends the
				// loop at this entry.
				about.setAboutId(jObject.getInt("aboutId"));
				about.setAboutMalaysia(jObject.getString("aboutMalaysia"));
				about.setBriefHistory(jObject.getString("briefHistory"));
				about.setFastFacts(jObject.getString("fastFacts"));
				about.setHistory(jObject.getString("history"));
				about.setPeople(jObject.getString("people"));
				
				aboutMalaysiaList.add(about);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		return aboutMalaysiaList;
	}

	private class GetAboutMalaysiaTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "GetAboutMalaysiaTask is about to start...");
			// onPreExecute runs on the UI thread, so the counter and progress bar are changed
			// there.
			onProcessStarted();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String url = LinkManager.getAboutUrl();
			String response = ContentDownloader.getServerResponseByHttpGet(url);
			// Only a non-empty response replaces the cache and timestamp; a failed download keeps
			// the old data and leaves the refresh due on the next onStart.
			if (!TextUtils.isEmpty(response)) {
				storeServerResponse(response);
				setResponseTime();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			Log.i(TAG, "GetAboutMalaysiaTask finished its task.");
			onProcessFinished();
			// Re-reads the cache, which now holds the new response if the download succeeded.
			displayData();
		}
	}
}
