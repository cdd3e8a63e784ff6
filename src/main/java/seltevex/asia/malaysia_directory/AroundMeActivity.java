/*
 * Shows a map fragment in the main frame and a list fragment inside a sliding-up panel. When the
 * map fragment finds places, it calls OnNewSpotsAdded, and the activity passes the user location
 * and places to the list fragment, located by its tag. The refresh menu item asks the map fragment
 * to load nearby places again. A slide listener hides or shows the action bar depending on the
 * panel offset and swaps the pull icon. Back presses collapse an open panel before leaving.
 * Fragments report work through OnProcessingListener, and a counter drives the progress bar.
 */
package seltevex.asia.malaysia_directory;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

import seltevex.asia.fragment.AroundSpotsListFragment;
import seltevex.asia.fragment.AroundSpotsMapFragment;
import seltevex.asia.fragment.SuperFragment;
import seltevex.asia.model.GooglePlace;

public class AroundMeActivity extends ProgressActivity implements
        SuperFragment.OnProcessingListener, AroundSpotsMapFragment.OnNewSpotsAddedListener {
    private static final String TAG = "AroundMeActivity";

    /**
     * Tags used both when adding the fragments and when looking them up later.
     */
    private static final String FRAG_AROUND_SPOTS_MAP = "AroundSpotsMapFragment";
    private static final String FRAG_AROUND_SPOTS_LIST = "AroundSpotsListFragment";

    private ActionBar mActionBar;

    private ImageView mIvPullUp;
    private SlidingUpPanelLayout mPanelLayout;
    /**
     * Count of unfinished processes reported by the fragments; the progress bar hides when it
     * drops to zero or below.
     */
    private int downloadCounter = 0;

    private boolean sliderVisible = false;
    private boolean isSliderExpanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView; overlay mode lets the action bar
        // float over the content, so hiding it does not change the layout size.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_around_me);

        mActionBar = getActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        mIvPullUp = (ImageView) findViewById(R.id.ivPullUp);

        mPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mPanelLayout.setShadowDrawable(getResources().getDrawable(R.drawable.above_shadow));
        // The panel can stop at 0.4 of its sliding range as well as fully collapsed or expanded.
        mPanelLayout.setAnchorPoint(0.4f);
        // Only the pull-up image starts a drag, so touches elsewhere in the panel reach its
        // content.
        mPanelLayout.setDragView(findViewById(R.id.ivPullUp));

        mPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Example: an offset of 0.1 hides the action bar and 0.5 shows it; the isShowing
                // checks avoid repeated hide and show calls while dragging.
                if (slideOffset < 0.2) {
                    if (getActionBar().isShowing()) {
                        getActionBar().hide();
                    }
                } else {
                    if (!getActionBar().isShowing()) {
                        getActionBar().show();
                    }
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                isSliderExpanded = true;
                // The down arrow marks a panel that can be pulled back down; anchoring uses the
                // same icon.
                mIvPullUp.setImageResource(R.drawable.ic_map_pull_down);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                mIvPullUp.setImageResource(R.drawable.ic_map_pull_up);
                if (isSliderExpanded) {
                    isSliderExpanded = false;
                }
            }

            @Override
            public void onPanelAnchored(View panel) {
                mIvPullUp.setImageResource(R.drawable.ic_map_pull_down);
            }
        });

        ViewTreeObserver vto = mIvPullUp.getViewTreeObserver(); 
        if (vto != null) { 
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
                @Override 
               public boolean onPreDraw() { 
                    // Runs before every draw, so the collapsed panel height always equals the
                    // pull-up image's measured height, leaving just the handle visible; returning
                    // true lets drawing continue.
                    mPanelLayout.setPanelHeight(mIvPullUp.getMeasuredHeight());
                    return true; 
                } 
            });
        }

        // Fragments are added in separate transactions; each tag is later used by
        // findFragmentByTag.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_main, new AroundSpotsMapFragment(),
                        FRAG_AROUND_SPOTS_MAP).commit();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_slider, new AroundSpotsListFragment(),
                        FRAG_AROUND_SPOTS_LIST).commit();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.api_key_flurry));
        FlurryAgent.logEvent(TAG);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onBackPressed() {
        // An anchored or expanded panel is collapsed first; only a collapsed panel lets back leave
        // the activity.
        if (mPanelLayout.isAnchored() || mPanelLayout.isExpanded()) {
            mPanelLayout.collapsePane();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onProcessStarted() {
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
    public void OnNewSpotsAdded(LatLng userLocation, List<GooglePlace> placeList) {
        // Returns null if no fragment with that tag is attached, in which case the update is
        // dropped.
        AroundSpotsListFragment listFragment = (AroundSpotsListFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAG_AROUND_SPOTS_LIST);
        if (listFragment != null) {
            listFragment.setAroundSpotsList(userLocation, placeList);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_around_me, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // Refresh reloads nearby places through the map fragment, which later reports them back
        // through OnNewSpotsAdded.
        case R.id.action_item_refresh:
            AroundSpotsMapFragment mapFragment = (AroundSpotsMapFragment) getSupportFragmentManager()
                    .findFragmentByTag(FRAG_AROUND_SPOTS_MAP);
            if (mapFragment != null) {
                mapFragment.getNearPlaces();
            }
            break;

        default:
            // Other items, such as home-as-up, fall through to the superclass.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
