/*
 * Shows five booking tabs (districts, regions, cities, airports, landmarks) as action-bar tabs
 * backed by a ViewPager. Page swipes select the matching tab, and each tab listener is given the
 * pager and its page index. Back presses go first to the current page's fragment, if it accepts
 * them. A banner ad is requested on each onStart and shown once received. Fragments report work
 * through OnProcessingListener, and a counter shows or hides the progress bar.
 */
package seltevex.asia.malaysia_directory;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

import seltevex.asia.adapter.BookingPagerAdapter;
import seltevex.asia.fragment.SuperFragment;

public class BookingActivity extends ProgressActivity implements FlurryAdListener, SuperFragment.OnProcessingListener {
    private static final String TAG = "BookingActivity";

    /**
     * Order must match the TAB_* indexes and the page strings "0".."4"; its length sets the
     * adapter's page count.
     */
    private static final String[] TAB_TITLES = { "Districts", "Regions", "Cities", "Airports", "Landmarks" };

    private static final int TAB_DISTRICTS = 0;
    private static final int TAB_REGIONS = 1;
    private static final int TAB_CITIES = 2;
    private static final int TAB_AIRPORTS = 3;
    private static final int TAB_LANDMARKS = 4;

    private ActionBar mActionBar;
    private ViewPager mPager;
    private BookingPagerAdapter mAdapter;
    private RelativeLayout rlContainer;
    /**
     * Count of unfinished fragment processes; the progress bar stays visible while it is above
     * zero.
     */
    private int downloadCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);

        rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);
        FlurryAds.setAdListener(this);

        mActionBar = getActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mAdapter = new BookingPagerAdapter(getSupportFragmentManager(), TAB_TITLES.length);
        mAdapter.setActionBar(mActionBar);

        mPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter is attached before tabs are added, so all five pages exist when tab
        // listeners first act on the pager.
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // Keeps the selected tab in step with swipes; tab indexes equal page indexes
                // because tabs are added in order.
                mActionBar.getTabAt(pageIndex).select();
            }
        });

        // Each listener receives the pager and its page index as a string.
        ActionBar.Tab tab01 = mActionBar.newTab().setText(TAB_TITLES[TAB_DISTRICTS])
                .setTabListener(new TabListener<SuperFragment>(mPager, "0"));
        mActionBar.addTab(tab01);

        ActionBar.Tab tab02 = mActionBar.newTab().setText(TAB_TITLES[TAB_REGIONS])
                .setTabListener(new TabListener<SuperFragment>(mPager, "1"));
        mActionBar.addTab(tab02);

        ActionBar.Tab tab03 = mActionBar.newTab().setText(TAB_TITLES[TAB_CITIES])
                .setTabListener(new TabListener<SuperFragment>(mPager, "2"));
        mActionBar.addTab(tab03);

        ActionBar.Tab tab04 = mActionBar.newTab().setText(TAB_TITLES[TAB_AIRPORTS])
                .setTabListener(new TabListener<SuperFragment>(mPager, "3"));
        mActionBar.addTab(tab04);

        ActionBar.Tab tab05 = mActionBar.newTab().setText(TAB_TITLES[TAB_LANDMARKS])
                .setTabListener(new TabListener<SuperFragment>(mPager, "4"));
        mActionBar.addTab(tab05);
    }

    @Override
    public void onProcessStarted() {
        // Example: three starts and two finishes leave 1, keeping the bar visible until the last
        // finish.
        downloadCounter++;
        getProgressBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void onProcessFinished() {
        downloadCounter--;
        if (downloadCounter <= 0) {
            getProgressBar().setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        int currentIndex = mPager.getCurrentItem();
        // The fragment is looked up by the pager's current page; a null result means it falls
        // through to the default back behaviour.
        SuperFragment f = mAdapter.getCurrentFragment(currentIndex);
        // The fragment handles back itself only when allowBackPressed is true; otherwise the
        // activity closes as usual.
        if (f != null && f.allowBackPressed()) {
            f.backButtonPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.api_key_flurry));
        FlurryAgent.logEvent(TAG);
        // Requested on every onStart; the ad appears only after spaceDidReceiveAd calls displayAd.
        FlurryAds.fetchAd(this, getString(R.string.api_key_flurry_ad_name), rlContainer, FlurryAdSize.BANNER_BOTTOM);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean shouldDisplayAd(String adSpace, FlurryAdType flurryAdType) {
        // Every ad space and type is accepted.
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
        // Shows the received ad in the container used by fetchAd.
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
}
