/*
 * Runs AboutMalaysiaActivity under Robolectric against StubServerRule and checks three things: the
 * first download, reuse of the stored text, and a failed download. The stored response lives in
 * the AboutMalaysia preferences file under the key AboutMalaysia, with its save time under
 * PrefTime. Tests seed or read these keys directly.
 */
package seltevex.asia.malaysia_directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seltevex.asia.malaysia_directory.StubServerRule.waitFor;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About Malaysia: four tabs from one response, stored and asked again at most once an hour. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * A one-entry response whose first page reads Stored text, so a test can tell stored content
     * from what the server sends.
     */
    private static final String STORED = "{\"about\":[{\"aboutId\":1,\"aboutMalaysia\":\"Stored text\","
            + "\"briefHistory\":\"\",\"fastFacts\":\"\",\"history\":\"\",\"people\":\"\"}]}";

    @Rule
    public StubServerRule server = new StubServerRule();

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AboutMalaysia", Context.MODE_PRIVATE);
    }

    /**
     * Finds a page by the tag that the support FragmentPagerAdapter gives its fragments,
     * android:switcher:<pager id>:<index>, and returns the HTML last loaded into its WebView. The
     * page must already be built, or getView is null.
     */
    private static String page(AboutMalaysiaActivity about, int index) {
        Fragment page = about.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        View view = page.getView();
        return shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void downloadsStoresAndShowsTheFourPages() {
        AboutMalaysiaActivity about = Robolectric.buildActivity(AboutMalaysiaActivity.class).setup().get();
        ViewPager pager = about.findViewById(R.id.viewPager);
        // Waits for the background load to give the pager its adapter.
        waitFor(() -> pager.getAdapter() != null);

        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(page(about, 0).startsWith("<html><body bgcolor=\"#FFFFBF\"><h2>Malaysia</h2>"));
        assertTrue(page(about, 0).endsWith("</body></html>"));
        assertTrue(page(about, 1).contains("Capital: Kuala Lumpur"));
        assertTrue(prefs().getLong("PrefTime", 0) > 0);
        assertEquals(View.GONE, about.getProgressBar().getVisibility());

        // Tabs and pages must follow each other both ways: selecting tab 3 moves the pager, and
        // moving the pager to page 2 selects tab 2.
        about.getActionBar().getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, about.getActionBar().getSelectedNavigationIndex());
        // Drains the main looper so the page just moved to has its view built before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page(about, 2).contains("Malacca rose"));
    }

    @Test
    public void theStoredTextServesForAnHour() throws Exception {
        // Thirty minutes ago, within the hour, so the stored text is shown and PrefTime stays as
        // seeded, which shows no fresh download replaced it.
        long time = System.currentTimeMillis() - 30 * 60 * 1000;
        prefs().edit().putString("AboutMalaysia", STORED).putLong("PrefTime", time).commit();
        AboutMalaysiaActivity about = Robolectric.buildActivity(AboutMalaysiaActivity.class).setup().get();
        // Gives any background request time to run before checking that the stored time did not
        // change.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(page(about, 0).contains("Stored text"));
        assertEquals(time, prefs().getLong("PrefTime", 0));
    }

    @Test
    public void aFailedDownloadKeepsTheStoredTextAndItsTime() {
        // Two hours old, so a download is due. server.after() runs before the activity starts, so
        // that download fails.
        long time = System.currentTimeMillis() - 2 * 60 * 60 * 1000;
        prefs().edit().putString("AboutMalaysia", STORED).putLong("PrefTime", time).commit();
        server.after();
        AboutMalaysiaActivity about = Robolectric.buildActivity(AboutMalaysiaActivity.class).setup().get();
        // The progress bar hides once the attempt ends, which marks the point to check.
        waitFor(() -> about.getProgressBar().getVisibility() == View.GONE);

        assertTrue(page(about, 0).contains("Stored text"));
        assertEquals(time, prefs().getLong("PrefTime", 0));
    }
}
