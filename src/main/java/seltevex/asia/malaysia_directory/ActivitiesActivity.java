/*
 * Hosts one frame that starts with ActivitiesMasterFragment. When the master asks for a
 * replacement, the new fragment goes into the frame under the given tag and onto the back stack
 * under that tag, so Back returns to the list.
 */
package seltevex.asia.malaysia_directory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import seltevex.asia.fragment.ActivitiesMasterFragment;
import seltevex.asia.fragment.SuperFragment;

/**
 * Hosts the monthly activities: the list, and in its place an event's detail.
 */
public class ActivitiesActivity extends ProgressActivity implements SuperFragment.OnProcessingListener,
		ActivitiesMasterFragment.OnReplaceFragmentListener {
	/** The spinner's months; ActivitiesMasterFragment requests index + 1. */
	public static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Only on a fresh start: after recreation the fragment manager restores whatever the frame
		// held, such as an open detail.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.master_frame, new ActivitiesMasterFragment()).commit();
		}
	}

	@Override
	public void onReplaceFragment(Fragment fragment, String fragmentTag) {
		getSupportFragmentManager().beginTransaction().replace(R.id.master_frame, fragment, fragmentTag)
				.addToBackStack(fragmentTag).commit();
	}
}
