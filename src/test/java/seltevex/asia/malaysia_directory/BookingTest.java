/*
 * Checks the Booking screen: a ViewPager of tabs whose fragments each hold a WebView, plus an
 * options-menu spinner of names. The tests pick an entry and read the URL the page last loaded.
 * They follow a link inside a page and press back. They also recreate the activity to see that the
 * chosen tab, its names and its back behaviour survive.
 */
package seltevex.asia.malaysia_directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import seltevex.asia.model.BookingCom;

/** Booking: five tabs, each a spinner of names that loads the matching page in its WebView. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Runs the main thread's posted work. This class has no StubServerRule, so plain idling is
     * enough.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Spinner spinner(BookingActivity booking) {
        // The spinner lives in the action view of the spDistricts menu item, and its entries
        // change with the selected tab.
        return (Spinner) shadowOf(booking).getOptionsMenu().findItem(R.id.spDistricts).getActionView();
    }

    private static WebView webView(BookingActivity booking, int page) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
        // which is how this finds the fragment for a page.
        return (WebView) booking.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView()
                .findViewById(R.id.webView);
    }

    @Test
    public void pickingADistrictLoadsItsPage() {
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class).setup().get();
        idle();
        Spinner districts = spinner(booking);
        assertEquals(BookingCom.DISTRICT_NAMES.length, districts.getAdapter().getCount());
        assertEquals("Bukit Bintang", districts.getAdapter().getItem(0));
        assertEquals(BookingCom.DISTRICT_URLS[0], shadowOf(webView(booking, 0)).getLastLoadedUrl());

        // Selecting index 6 makes the first page load DISTRICT_URLS[6], so names and URLs are
        // matched by index.
        districts.setSelection(6);
        idle();
        assertEquals(BookingCom.DISTRICT_URLS[6], shadowOf(webView(booking, 0)).getLastLoadedUrl());
    }

    @Test
    public void backAfterLandmarksFirstGoesBackInThatPageThenLeaves() {
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class).setup().get();
        idle();
        booking.getActionBar().getTabAt(4).select();
        idle();
        Spinner landmarks = spinner(booking);
        assertEquals(BookingCom.LANDMARK_NAMES[0], landmarks.getAdapter().getItem(0));
        WebView landmarkView = webView(booking, 4);
        ShadowWebView page = shadowOf(landmarkView);
        assertEquals(BookingCom.LANDMARK_URLS[0], page.getLastLoadedUrl());

        String link = "http://m.booking.com/hotel/my/a.html";
        // true means the client handled the link itself, and the same WebView then loads it.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(landmarkView, link));
        assertEquals(link, page.getLastLoadedUrl());
        // The browser's history, which the WebView stand-in leaves to the test.
        page.pushEntryToHistory(BookingCom.LANDMARK_URLS[0]);
        page.pushEntryToHistory(link);

        // With two history entries, the first back calls goBack once and keeps the activity open.
        // The second back has nothing left to go back to and finishes the activity.
        booking.onBackPressed();
        assertFalse(booking.isFinishing());
        assertEquals(1, page.getGoBackInvocations());
        booking.onBackPressed();
        assertTrue(booking.isFinishing());
    }

    @Test
    public void afterRecreationATabKeepsItsNamesAndBackGoesBackInItsPage() {
        ActivityController<BookingActivity> controller = Robolectric.buildActivity(BookingActivity.class).setup();
        idle();
        controller.get().getActionBar().getTabAt(3).select();
        idle();

        // recreate destroys the activity and builds it again, and the test expects tab 3 to still
        // be current afterwards.
        BookingActivity booking = controller.recreate().get();
        idle();
        assertEquals(3, ((ViewPager) booking.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(BookingCom.AIRPORT_NAMES[0], spinner(booking).getAdapter().getItem(0));
        ShadowWebView page = shadowOf(webView(booking, 3));
        assertEquals(BookingCom.AIRPORT_URLS[0], page.getLastLoadedUrl());

        page.pushEntryToHistory(BookingCom.AIRPORT_URLS[0]);
        page.pushEntryToHistory("http://m.booking.com/hotel/my/b.html");
        booking.onBackPressed();
        assertFalse(booking.isFinishing());
        assertEquals(1, page.getGoBackInvocations());
    }
}
