/*
 * Resolves the launcher activity the way a device does. It asks the package manager for
 * ACTION_MAIN with CATEGORY_LAUNCHER in this package, expects exactly one match, loads that class
 * by name and builds it with the same intent. The test then reads each slider-menu row as a
 * TextView and expects the five section names in order.
 */
package seltevex.asia.malaysia_directory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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

/** The app starts as a device starts it: the manifest's launcher activity, with its sections. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void launcherShowsTheFiveSections() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("seltevex.asia.malaysia_directory");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // No match, or more than one, fails here.
        assertEquals(1, found.size());
        // asSubclass throws if the resolved class is not an Activity.
        Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity home = Robolectric.buildActivity(start, launcher).setup().get();

        ListView sections = home.findViewById(R.id.list_sliderMenu);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            names.add(((TextView) sections.getAdapter().getView(i, null, sections)).getText().toString());
        }
        assertEquals(List.of("About Malaysia", "Around Me", "Booking", "Activities", "Places"), names);
    }
}
