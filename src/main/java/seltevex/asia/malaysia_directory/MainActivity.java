/*
 * Builds the home screen: a list of section names from R.array.nav_drawer_items, where a click
 * starts the matching activity, and a frame holding GrouponFragment.
 */
package seltevex.asia.malaysia_directory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import seltevex.asia.fragment.GrouponFragment;
import seltevex.asia.fragment.SuperFragment;

/**
 * The home screen: the Groupon deals, and a list of the sections, each opening its activity.
 */
public class MainActivity extends ProgressActivity implements SuperFragment.OnProcessingListener {
	/** In the order of R.array.nav_drawer_items. */
	private static final Class<?>[] SECTIONS = { AboutMalaysiaActivity.class, AroundMeActivity.class,
			BookingActivity.class, ActivitiesActivity.class, PlacesActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ListView sliderMenu = (ListView) findViewById(R.id.list_sliderMenu);
		sliderMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.nav_drawer_items)));
		sliderMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes SECTIONS directly. For example, row 3 opens
				// ActivitiesActivity, so the string array and SECTIONS must keep the same order,
				// and a row beyond SECTIONS' length would throw ArrayIndexOutOfBoundsException.
				startActivity(new Intent(MainActivity.this, SECTIONS[position]));
			}
		});

		// Skipped after recreation, because the fragment manager restores the existing
		// GrouponFragment and a second replace would swap in a new instance.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_container, new GrouponFragment()).commit();
		}
	}
}
