/*
 * Tests MainActivity, launched the way the launcher starts it, against the StubServerRule deal
 * feed. deals finds the list inside frame_container, and titles reads each row's tvTitle through
 * the adapter. store writes a cached feed response into the "GrouponFragment" preferences,
 * time-stamped a given age in the past. The tests cover the rows and their map buttons, the taps
 * that open maps or a deal, and a stored response serving in place of the download within 15
 * minutes. They also cover a failed download keeping the stored deals, the section menu, and the
 * progress bar counting running downloads.
 */
package seltevex.asia.malaysia_directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seltevex.asia.malaysia_directory.StubServerRule.waitFor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home screen: the deals from the feed, and the way into each section. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A single deal, so its one title tells a stored response apart from the three-deal feed.
     */
    private static final String STORED = "{\"deals\":[{\"title\":\"Stored deal\",\"dealUrl\":\"\"}]}";

    @Rule
    public StubServerRule server = new StubServerRule();

    private MainActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static ListView deals(MainActivity home) {
        return (ListView) home.findViewById(R.id.frame_container).findViewById(R.id.listView);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty list instead of an exception, so waitFor can call this
        // before the feed arrives.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GrouponFragment", Context.MODE_PRIVATE);
    }

    private static void store(String response, long ageMillis) {
        // PrefTime is set ageMillis back from now; for example, 5 * 60 * 1000 makes the entry five
        // minutes old.
        prefs().edit()
                .putString("GrouponFragment", response).putLong("PrefTime", System.currentTimeMillis() - ageMillis)
                .commit();
    }

    @Test
    public void homeShowsTheDealsOfTheFeed() {
        MainActivity home = start();
        ListView list = deals(home);
        // The adapter appears only once the feed has been parsed on another thread, so the test
        // polls for it.
        waitFor(() -> list.getAdapter() != null);

        assertEquals(List.of("Two nights at a Bukit Bintang hotel", "Satay dinner for two", "Spa day in Penang"),
                titles(list));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ibLocation).getVisibility());
        View noMap = list.getAdapter().getView(2, null, list);
        // The third deal has no coordinates, so its map button is hidden.
        assertEquals(View.GONE, noMap.findViewById(R.id.ibLocation).getVisibility());
        // A row recycled from a deal without coordinates shows the button again.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, noMap, list).findViewById(R.id.ibLocation).getVisibility());
        ImageView image = list.getAdapter().getView(0, null, list).findViewById(R.id.imageView);
        // The image loads after the row exists, hence the poll.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(View.GONE, home.getProgressBar().getVisibility());
    }

    @Test
    public void mapButtonAndRowOpenTheDealAndARowWithoutUrlIgnoresTheTap() {
        MainActivity home = start();
        ListView list = deals(home);
        waitFor(() -> list.getAdapter() != null);

        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.ibLocation).performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map button opens a maps URL with only a destination, taken from the deal's
        // coordinates.
        assertEquals("http://maps.google.com/maps?daddr=3.1478,101.7110", map.getDataString());

        first.findViewById(R.id.rlContainer).performClick();
        // A tap on the row opens the deal's URL from the feed.
        assertEquals("http://localhost/deals/d1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        list.getAdapter().getView(2, null, list).findViewById(R.id.rlContainer).performClick();
        // A tap on the third row starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void storedDealsServeFor15MinutesThenTheFeedIsAskedAgain() throws Exception {
        // Five minutes old is inside the 15-minute window, so the stored deal should show and no
        // download should replace it.
        store(STORED, 5 * 60 * 1000);
        long stored = prefs().getLong("PrefTime", 0);
        ListView fresh = deals(start());
        // There is no condition to wait for here, so the test sleeps to give any download time to
        // land, then drains the looper. The unchanged PrefTime then shows nothing new was stored.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("Stored deal"), titles(fresh));
        assertEquals(stored, prefs().getLong("PrefTime", 0));

        // Sixteen minutes is past the window, so the feed is fetched and its three deals replace
        // the stored one.
        store(STORED, 16 * 60 * 1000);
        ListView stale = deals(start());
        waitFor(() -> titles(stale).size() == 3);
    }

    @Test
    public void aFailedDownloadKeepsTheStoredDeals() {
        // Stopping the server before the activity starts makes the download fail.
        server.after();
        store(STORED, 16 * 60 * 1000);
        MainActivity home = start();
        waitFor(() -> home.getProgressBar().getVisibility() == View.GONE);
        // With the download failed, the stale stored deal still fills the list.
        assertEquals(List.of("Stored deal"), titles(deals(home)));
    }

    @Test
    public void eachSectionOpensItsActivityAndUpLeadsHome() throws Exception {
        MainActivity home = start();
        ListView sections = home.findViewById(R.id.list_sliderMenu);
        Class<?>[] expected = { AboutMalaysiaActivity.class, AroundMeActivity.class, BookingActivity.class,
                ActivitiesActivity.class, PlacesActivity.class };
        for (int i = 0; i < expected.length; i++) {
            // Clicks the i-th child with position and id i; expected lists the activities in menu
            // order.
            sections.performItemClick(sections.getChildAt(i), i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
        }

        PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class).setup().get();
        // The up button must be handled, and the parent intent points to MainActivity.
        assertTrue(shadowOf(places).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), places.getParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void progressBarHidesOnlyWhenTheLastDownloadFinishes() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two starts and one finish leave the bar visible. Only the second finish, matching the
        // last start, hides it.
        home.onProcessStarted();
        home.onProcessStarted();
        home.onProcessFinished();
        assertEquals(View.VISIBLE, home.getProgressBar().getVisibility());
        home.onProcessFinished();
        assertEquals(View.GONE, home.getProgressBar().getVisibility());
    }
}
