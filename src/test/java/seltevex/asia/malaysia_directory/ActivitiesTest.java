/*
 * Drives ActivitiesActivity under Robolectric against StubServerRule's data. It covers picking
 * months in the action bar spinner, opening an event's detail and recreating the activity. The
 * Activities preferences hold the chosen month under SelectedMonth and the last list under
 * ServerResponse, and tests seed these keys to set what the activity shows at start. The static
 * helpers are package-visible so other tests can reuse the spinner, row, image-width and
 * recreation steps.
 */
package seltevex.asia.malaysia_directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static seltevex.asia.malaysia_directory.StubServerRule.waitFor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Activities: the events of the month picked in the spinner, and an event's detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Runs the main looper's pending tasks, such as fragment transactions and results posted from
     * background threads, so assertions see their effects.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Activities", Context.MODE_PRIVATE);
    }

    private static ActivitiesActivity start() {
        ActivitiesActivity activities = Robolectric.buildActivity(ActivitiesActivity.class).setup().get();
        idle();
        return activities;
    }

    /**
     * The spinner is the action view of the options menu item spCities, so the menu must already
     * exist, as it does after setup().
     */
    static Spinner spinner(ProgressActivity activity) {
        return (Spinner) shadowOf(activity).getOptionsMenu().findItem(R.id.spCities).getActionView();
    }

    /**
     * Builds a fresh row for the position instead of reading a laid-out one, so it works before
     * the list has drawn.
     */
    static String rowTitle(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvTitle)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The width of the image shown: the data's images differ in size. */
    static int width(ImageView view) {
        // Returns 0 while nothing is shown, so a wait on a specific width keeps polling until that
        // image arrives.
        return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /** Opens the first row's detail, then recreates the activity as a rotation does. */
    static <T extends ProgressActivity> T openFirstAndRecreate(Class<T> type) {
        // setup() takes the activity through create, start and resume, and the idle lets the list
        // appear before its first row is clicked.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        idle();
        ((ListView) controller.get().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        idle();
        // Destroys and rebuilds the activity with its saved state, as a configuration change does.
        T activity = controller.recreate().get();
        idle();
        return activity;
    }

    @Test
    public void pickingAMonthListsItsEventsAndAnEventOpensItsDetail() {
        ActivitiesActivity activities = start();
        Spinner months = spinner(activities);
        // Twelve entries, one per month, with January selected first.
        assertEquals(12, months.getAdapter().getCount());
        assertEquals("January", months.getSelectedItem());

        ListView list = activities.findViewById(R.id.listView);
        // With nothing stored, the month first shown is fetched.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Thaipusam at Batu Caves", rowTitle(list, 0));

        months.setSelection(1);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Chinese New Year Open House", rowTitle(list, 0));
        // Index 1 is February, stored once its list has downloaded.
        assertEquals(1, prefs().getInt("SelectedMonth", 0));
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.ivIcon);
        // Waits for the first row's thumbnail so image loading is known to work before the detail
        // opens.
        waitFor(() -> icon.getDrawable() != null);

        list.performItemClick(null, 0, 0);
        idle();
        View detail = activities.getSupportFragmentManager().findFragmentByTag("ActivitiesDetailFragment").getView();
        assertEquals("Chinese New Year Open House", text(detail, R.id.tvTitle));
        // Both stored dd/MM/yyyy dates are shown as dd MMM yyyy, joined by " - ".
        assertEquals("06 Feb 2027 - 07 Feb 2027", text(detail, R.id.tvDate));
        assertEquals("Lion dances and lanterns across Kuala Lumpur.", text(detail, R.id.tvContent));
        LinearLayout thumbnails = detail.findViewById(R.id.llImageContainer);
        // One thumbnail per image of the event. The large picture is told apart by width: 48 for
        // the first image, and 64 after clicking the second thumbnail.
        assertEquals(2, thumbnails.getChildCount());
        ImageView second = (ImageView) thumbnails.getChildAt(1);
        ImageView picture = detail.findViewById(R.id.ivPicture);
        waitFor(() -> width(picture) == 48 && second.getDrawable() != null);
        second.performClick();
        waitFor(() -> width(picture) == 64);

        // Back pops the detail off the back stack, and the list returns in its place.
        activities.onBackPressed();
        idle();
        assertNull(activities.getSupportFragmentManager().findFragmentByTag("ActivitiesDetailFragment"));
        assertNotNull(activities.findViewById(R.id.listView));
    }

    @Test
    public void theDateTextDropsWhatDoesNotParse() {
        // Seeds February and a two-event list. The first event has an end date that does not
        // parse, the second a start date that does not parse.
        prefs().edit().putInt("SelectedMonth", 1).putString("ServerResponse", "["
                + "{\"title\":\"Open end\",\"description\":\"\",\"dateFrom\":\"13/02/2027\",\"dateTo\":\"soon\",\"images\":[\"x\"]},"
                + "{\"title\":\"No start\",\"description\":\"\",\"dateFrom\":\"?\",\"dateTo\":\"14/02/2027\",\"images\":[\"x\"]}]")
                .commit();
        ActivitiesActivity activities = start();
        ListView list = activities.findViewById(R.id.listView);
        assertEquals("February", spinner(activities).getSelectedItem());

        list.performItemClick(null, 0, 0);
        idle();
        // Only the parseable start date is shown, with no dash.
        assertEquals("13 Feb 2027", text(activities.getSupportFragmentManager()
                .findFragmentByTag("ActivitiesDetailFragment").getView(), R.id.tvDate));
        activities.onBackPressed();
        idle();
        // The list is looked up again because returning from the back stack rebuilds the list
        // fragment's view.
        list = activities.findViewById(R.id.listView);
        list.performItemClick(null, 1, 1);
        idle();
        // An unparseable start date leaves the text empty, even though the end date parses.
        assertEquals("", text(activities.getSupportFragmentManager()
                .findFragmentByTag("ActivitiesDetailFragment").getView(), R.id.tvDate));
    }

    @Test
    public void anOpenEventIsShownAgainAfterRecreation() {
        // A stored one-event list, so the first row can be opened before any download.
        prefs().edit().putString("ServerResponse", "[{\"title\":\"Kept\",\"description\":\"\","
                + "\"dateFrom\":\"01/01/2027\",\"dateTo\":\"02/01/2027\",\"images\":[\"x\"]}]").commit();
        ActivitiesActivity activities = openFirstAndRecreate(ActivitiesActivity.class);
        // The detail fragment comes back under the same tag and still shows its event after
        // recreation.
        View detail = activities.getSupportFragmentManager().findFragmentByTag("ActivitiesDetailFragment").getView();
        assertEquals("Kept", text(detail, R.id.tvTitle));
        assertEquals("01 Jan 2027 - 02 Jan 2027", text(detail, R.id.tvDate));
    }

    @Test
    public void withoutANetworkNothingIsRequested() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, InternetConnection.isAvailable returns false.
        shadowOf(network).setActiveNetworkInfo(null);
        ActivitiesActivity activities = start();

        spinner(activities).setSelection(1);
        // Leaves time for a background request to run, if one were made, before checking that
        // nothing was stored.
        Thread.sleep(300);
        idle();
        // A month is stored only with the list downloaded for it.
        assertEquals(0, prefs().getInt("SelectedMonth", 0));
        // With nothing stored and nothing downloaded, the list never gets an adapter.
        assertNull(((ListView) activities.findViewById(R.id.listView)).getAdapter());
        assertEquals("", prefs().getString("ServerResponse", ""));
    }
}
