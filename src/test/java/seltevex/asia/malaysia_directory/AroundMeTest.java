/*
 * Drives the Around Me screen under Robolectric, with location permission granted, a simulated GPS
 * fix and the StubServerRule answering place searches. start builds the activity and idles it.
 * sendFix pushes one fix at LAT, LNG through the shadow LocationManager. waitForAll polls through
 * StubServerRule.waitFor until the list holds the expected count and the progress bar is gone. The
 * tests check the map camera and markers, the list rows, refresh, the directions intent, the
 * release of location updates, the adapter's distance text on its own, and how the sliding panel
 * reacts to drags and back.
 */
package seltevex.asia.malaysia_directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seltevex.asia.malaysia_directory.ActivitiesTest.idle;
import static seltevex.asia.malaysia_directory.ActivitiesTest.text;
import static seltevex.asia.malaysia_directory.StubServerRule.waitFor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import seltevex.asia.adapter.AroundMeSpotsAdapter;
import seltevex.asia.model.GooglePlace;

/** Around Me: the places near the first fix, on the map and in the sliding list. */
@RunWith(RobolectricTestRunner.class)
public class AroundMeTest {
    /**
     * The fix every test sends. The directions URL later prints LNG as 101.711, because Java's
     * double-to-string drops the trailing zero.
     */
    private static final double LAT = 3.1478;
    private static final double LNG = 101.7110;

    @Rule
    public StubServerRule server = new StubServerRule();

    private static AroundMeActivity start() {
        // Permission is granted before the activity is built, so its setup already finds fine
        // location allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AroundMeActivity aroundMe = Robolectric.buildActivity(AroundMeActivity.class).setup().get();
        // Drains the main looper so work posted during setup runs before the test sends a fix or
        // taps anything.
        idle();
        return aroundMe;
    }

    private static void sendFix(AroundMeActivity aroundMe) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // A current time stamp dates the fix to the present moment instead of leaving its time at
        // zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) aroundMe.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static ListView list(AroundMeActivity aroundMe) {
        return aroundMe.findViewById(R.id.listView);
    }

    private static GoogleMap map(AroundMeActivity aroundMe) {
        return ((MapView) aroundMe.findViewById(R.id.mapView)).getMap();
    }

    private static void waitForAll(AroundMeActivity aroundMe, int count) {
        // The adapter can be null until results arrive, hence the null check. Also requiring the
        // progress bar to be GONE makes the wait end only when loading is over, not when the first
        // rows appear.
        waitFor(() -> list(aroundMe).getAdapter() != null && list(aroundMe).getAdapter().getCount() == count
                && aroundMe.getProgressBar().getVisibility() == View.GONE);
    }

    @Test
    public void theFirstFixBringsBothPagesOfPlacesIntoTheList() {
        AroundMeActivity aroundMe = start();
        sendFix(aroundMe);
        // 25 rows are expected: both pages of the search together, as the test name says.
        waitForAll(aroundMe, 25);

        // The camera centres on the fix's latitude at zoom 15; the zero delta asks for exact
        // equality.
        assertEquals(LAT, map(aroundMe).getCamera().target.latitude, 0);
        assertEquals(15, map(aroundMe).getCamera().zoom, 0);
        ListView list = list(aroundMe);
        // Builds a fresh row with no recycled view, so the texts come from the adapter's binding
        // alone.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Spot 1", text(first, R.id.tvPlaceName));
        assertEquals("Jalan Bukit Bintang 1", text(first, R.id.tvVicinity));
        assertEquals("Shortest distance (approx): 39m", text(first, R.id.tvDistance));
        assertEquals("Spot 25", text(list.getAdapter().getView(24, null, list), R.id.tvPlaceName));
        assertEquals(25, map(aroundMe).getMarkers().size());
        assertEquals("Spot 25", map(aroundMe).getMarkers().get(24).getTitle());
        // Icons load after the rows exist, so the test polls for the drawable instead of asserting
        // at once.
        waitFor(() -> ((ImageView) first.findViewById(R.id.ivIcon)).getDrawable() != null);
    }

    @Test
    public void refreshStartsAFreshListAndAMarkerLeadsToDirections() {
        AroundMeActivity aroundMe = start();
        sendFix(aroundMe);
        waitForAll(aroundMe, 25);

        shadowOf(aroundMe).clickMenuItem(R.id.action_item_refresh);
        waitForAll(aroundMe, 25);
        idle();
        // The count stays 25 rather than growing to 50, so refresh replaces the list and the
        // markers instead of appending to them.
        assertEquals(25, list(aroundMe).getAdapter().getCount());
        assertEquals(25, map(aroundMe).getMarkers().size());

        GoogleMap map = map(aroundMe);
        // Calls the info-window listener directly with the second marker, as a tap on its window
        // would.
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(1));
        Intent directions = shadowOf(aroundMe).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // addr is the fix and daddr is the tapped marker's position.
        assertEquals("http://maps.google.com/maps?addr=3.1478,101.711&daddr=3.147303,101.711456",
                directions.getDataString());
    }

    @Test
    public void leavingBeforeAFixStopsAskingForIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<AroundMeActivity> controller = Robolectric.buildActivity(AroundMeActivity.class).setup();
        LocationManager location = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        // Exactly one listener is registered after setup. None is left after the activity is
        // paused, stopped and destroyed before any fix arrived.
        assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());

        controller.pause().stop().destroy();
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void refreshBeforeAnyFixTellsTheUserNothingIsAround() {
        AroundMeActivity aroundMe = start();
        shadowOf(aroundMe).clickMenuItem(R.id.action_item_refresh);
        // With no fix yet, refresh has nothing to search around, and the test waits for the toast
        // the activity shows instead.
        waitFor(() -> "Nothing is around you :(".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theDistanceIsInMetresUnder1KmAndInKmAbove() {
        List<GooglePlace> places = new ArrayList<>();
        // Offsets are in latitude only, on the fix's longitude. One degree of latitude is about
        // 111 km, so 0.0045° is near 500 m (shown as 497m) and 0.0138° is near 1.53 km (shown as
        // 1.5km, with one decimal).
        for (double lat : new double[] { LAT + 0.0045, LAT + 0.0138 }) {
            GooglePlace place = new GooglePlace();
            place.setLatitude(lat);
            place.setLongitude(LNG);
            place.setIconAddress("");
            places.add(place);
        }
        // The adapter is built without any activity or server, from just the fix and the two
        // places.
        AroundMeSpotsAdapter adapter = new AroundMeSpotsAdapter(RuntimeEnvironment.getApplication(),
                new LatLng(LAT, LNG), places);
        assertEquals("Shortest distance (approx): 497m", text(adapter.getView(0, null, null), R.id.tvDistance));
        assertEquals("Shortest distance (approx): 1.5km", text(adapter.getView(1, null, null), R.id.tvDistance));
    }

    @Test
    public void thePanelSlidesSettlesAndBackClosesItBeforeLeaving() {
        AroundMeActivity aroundMe = start();
        SlidingUpPanelLayout panel = aroundMe.findViewById(R.id.sliding_layout);
        ImageView pullUp = aroundMe.findViewById(R.id.ivPullUp);
        assertTrue(pullUp.getMeasuredHeight() > 0);
        int panelTop = panel.getChildAt(1).getTop();
        // At rest only the pull-up handle shows: the panel's sliding child starts at the layout
        // height less the handle height.
        assertEquals(panel.getHeight() - pullUp.getMeasuredHeight(), panelTop);

        // range is the distance the panel can travel up, and each drag below is a fraction of it.
        // For example, with a range of 800 px the first drag moves 80 px.
        float range = panel.getHeight() - pullUp.getMeasuredHeight();
        drag(pullUp, 0.1f * range);
        // A 10% drag, short of the anchor, leaves the action bar hidden.
        assertFalse(aroundMe.getActionBar().isShowing());
        // A 35% drag settles at the anchor, where the action bar shows again and the handle icon
        // turns to pull down.
        drag(pullUp, 0.35f * range);
        assertTrue(panel.isAnchored());
        assertTrue(aroundMe.getActionBar().isShowing());
        assertEquals(R.drawable.ic_map_pull_down, shadowOf(pullUp.getDrawable()).getCreatedFromResId());

        // Back on the anchored panel collapses it and keeps the activity open, and the icon
        // returns to pull up.
        aroundMe.onBackPressed();
        assertFalse(panel.isAnchored());
        assertFalse(aroundMe.isFinishing());
        assertEquals(R.drawable.ic_map_pull_up, shadowOf(pullUp.getDrawable()).getCreatedFromResId());

        // A 90% drag expands the panel. Back then collapses it first, and only the following back
        // finishes the activity.
        drag(pullUp, 0.9f * range);
        assertTrue(panel.isExpanded());
        aroundMe.onBackPressed();
        assertFalse(panel.isExpanded());
        aroundMe.onBackPressed();
        assertTrue(aroundMe.isFinishing());
    }

    /** Drags the view up by the distance and lets it go. */
    private static void drag(View view, float distance) {
        // All three events share one down time, and the move and up follow 10 ms apart. They start
        // at y = 1000 and end distance pixels higher, so the drag goes upward.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 10, 1000 - distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 10, 1000 - distance, 0));
        // Idling lets the panel settle before the caller checks its state.
        idle();
    }
}
