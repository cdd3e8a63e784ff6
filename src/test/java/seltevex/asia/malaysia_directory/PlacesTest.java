/*
 * Tests PlacesActivity: a spinner of PLACES_CITIES, a list of the chosen city's places fetched
 * from the StubServerRule, and a detail fragment tagged "PlacesDetailFragment". The "Places"
 * preferences keep the selected city index under "SelectedCITY" and the last response under
 * "ServerResponse". The tests use these to check what is fetched, what is stored, and what
 * survives a failed download or a recreation.
 */
package seltevex.asia.malaysia_directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static seltevex.asia.malaysia_directory.ActivitiesTest.idle;
import static seltevex.asia.malaysia_directory.ActivitiesTest.openFirstAndRecreate;
import static seltevex.asia.malaysia_directory.ActivitiesTest.rowTitle;
import static seltevex.asia.malaysia_directory.ActivitiesTest.spinner;
import static seltevex.asia.malaysia_directory.ActivitiesTest.text;
import static seltevex.asia.malaysia_directory.ActivitiesTest.width;
import static seltevex.asia.malaysia_directory.StubServerRule.waitFor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Places: the points of interest of the city picked in the spinner, and a place's detail. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Places", Context.MODE_PRIVATE);
    }

    private static PlacesActivity start() {
        PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class).setup().get();
        idle();
        return places;
    }

    @Test
    public void pickingACityListsItsPlacesAndAPlaceOpensItsDetail() {
        PlacesActivity places = start();
        Spinner cities = spinner(places);
        // The spinner has one entry per city, and with nothing stored the first city is selected.
        assertEquals(PlacesActivity.PLACES_CITIES.length, cities.getAdapter().getCount());
        assertEquals(PlacesActivity.PLACES_CITIES[0], cities.getSelectedItem());

        ListView list = places.findViewById(R.id.listView);
        // With nothing stored, the city first shown is fetched.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Petronas Twin Towers", rowTitle(list, 0));

        // Picking index 1 fetches that city, whose first row is George Town, and stores 1 as the
        // selected city.
        cities.setSelection(1);
        waitFor(() -> "George Town".equals(rowTitle(list, 0)));
        assertEquals(1, prefs().getInt("SelectedCITY", 0));

        // Taps the second row. The detail then shows that place's title and content, with one
        // thumbnail per image.
        list.performItemClick(null, 1, 1);
        idle();
        View detail = places.getSupportFragmentManager().findFragmentByTag("PlacesDetailFragment").getView();
        assertEquals("Penang Hill", text(detail, R.id.tvTitle));
        assertEquals("A funicular climbs to cooler air and views over the strait.", text(detail, R.id.tvContent));
        LinearLayout thumbnails = detail.findViewById(R.id.llImageContainer);
        assertEquals(2, thumbnails.getChildCount());
        ImageView picture = detail.findViewById(R.id.ivPicture);
        // The picture's width tells which image is shown: 48 for the first, and 64 after the
        // second thumbnail is tapped.
        waitFor(() -> width(picture) == 48);
        thumbnails.getChildAt(1).performClick();
        waitFor(() -> width(picture) == 64);

        // Back pops the detail fragment and leaves the list showing.
        places.onBackPressed();
        idle();
        assertNull(places.getSupportFragmentManager().findFragmentByTag("PlacesDetailFragment"));
    }

    @Test
    public void theStoredPlacesShowAgainAndAFailedDownloadKeepsThem() {
        // Stores city 1 and a one-place response, and the server is stopped next so nothing can be
        // fetched.
        prefs().edit().putInt("SelectedCITY", 1).putString("ServerResponse",
                "[{\"title\":\"Stored place\",\"content\":\"\",\"images\":[\"x\"]}]").commit();
        server.after();
        PlacesActivity places = start();
        Spinner cities = spinner(places);
        assertEquals(PlacesActivity.PLACES_CITIES[1], cities.getSelectedItem());
        ListView list = places.findViewById(R.id.listView);
        // The row comes from the stored response and shows right after start, with no wait.
        assertEquals("Stored place", rowTitle(list, 0));

        cities.setSelection(0);
        // Picking city 0 tries a download that fails; the wait ends when the progress bar hides.
        waitFor(() -> places.getProgressBar().getVisibility() == View.GONE);
        // The stored city stays the one of the stored places, so picking it later fetches.
        assertEquals(1, prefs().getInt("SelectedCITY", 0));
        assertEquals("Stored place", rowTitle(list, 0));
    }

    @Test
    public void anOpenPlaceIsShownAgainAfterRecreation() {
        // Only the response is stored, and after recreation the detail must still show its title
        // and content.
        prefs().edit().putString("ServerResponse", "[{\"title\":\"Kept\",\"content\":\"Here\",\"images\":[\"x\"]}]")
                .commit();
        PlacesActivity places = openFirstAndRecreate(PlacesActivity.class);
        View detail = places.getSupportFragmentManager().findFragmentByTag("PlacesDetailFragment").getView();
        assertEquals("Kept", text(detail, R.id.tvTitle));
        assertEquals("Here", text(detail, R.id.tvContent));
    }
}
