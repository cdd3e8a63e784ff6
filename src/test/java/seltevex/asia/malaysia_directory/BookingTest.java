package seltevex.asia.malaysia_directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import seltevex.asia.model.BookingCom;

/** Booking: five tabs, each a spinner of names that loads the matching page in its WebView. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Spinner spinner(BookingActivity booking) {
        return (Spinner) shadowOf(booking).getOptionsMenu().findItem(R.id.spDistricts).getActionView();
    }

    private static WebView webView(BookingActivity booking, int page) {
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
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(landmarkView, link));
        assertEquals(link, page.getLastLoadedUrl());
        // The browser's history, which the WebView stand-in leaves to the test.
        page.pushEntryToHistory(BookingCom.LANDMARK_URLS[0]);
        page.pushEntryToHistory(link);

        booking.onBackPressed();
        assertFalse(booking.isFinishing());
        assertEquals(1, page.getGoBackInvocations());
        booking.onBackPressed();
        assertTrue(booking.isFinishing());
    }
}
