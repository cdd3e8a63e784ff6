package seltevex.asia.malaysia_directory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import seltevex.asia.fragment.PlacesMasterFragment;
import seltevex.asia.fragment.SuperFragment;

/**
 * Hosts the points of interest by city: the list, and in its place a place's detail.
 */
public class PlacesActivity extends ProgressActivity implements SuperFragment.OnProcessingListener,
		PlacesMasterFragment.OnReplaceFragmentListener {
	/** The spinner's cities; index i is place code 1101 + i. */
	public static final String[] PLACES_CITIES = { "Kuala Lumpur", "Penang", "Melaka", "Johor Bahru", "Ipoh",
			"Kota Kinabalu", "Kuching", "Langkawi" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_places);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.master_frame, new PlacesMasterFragment()).commit();
		}
	}

	@Override
	public void onReplaceFragment(Fragment fragment, String title) {
		getSupportFragmentManager().beginTransaction().replace(R.id.master_frame, fragment, title)
				.addToBackStack(title).commit();
	}
}
