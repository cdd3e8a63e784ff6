/*
 * Supplies a view pager with fragments that each show one text from the AboutMalaysia model, one
 * fragment per page, with the page count fixed by the constructor.
 */
package seltevex.asia.adapter;

import android.app.ActionBar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import seltevex.asia.fragment.AboutMalaysiaFragment;
import seltevex.asia.model.AboutMalaysia;

public class AboutMalaysiaAdapter extends FragmentPagerAdapter {
	private static final String TAG = AboutMalaysiaAdapter.class.getSimpleName();
	private final int numOfTabs;
	private ActionBar mActionBar;
	private AboutMalaysia aboutMalaysia;
	
	public AboutMalaysiaAdapter(FragmentManager fm, int numOfTabs) {
		super(fm);
		this.numOfTabs = numOfTabs;
	}
	
	/**
	 * Must be called before the pager asks for any page, since getItem reads every page's text
	 * from this model.
	 */
	public void setAboutMalaysia(AboutMalaysia aboutMalaysia) {
		this.aboutMalaysia = aboutMalaysia;
	}

	public int getCount() {
		return numOfTabs;
	}
	
	@Override
	public Fragment getItem(int position) {
		AboutMalaysiaFragment currentFragment = null;
		// Positions 0 to 3 map to the about, fast facts, history and people texts in that order;
		// any other position below the count returns null.
		switch (position) {
		case 0:
			currentFragment = AboutMalaysiaFragment.newInstance(aboutMalaysia.getAboutMalaysia());
			break;
		case 1:
			currentFragment = AboutMalaysiaFragment.newInstance(aboutMalaysia.getFastFacts());
			break;
		case 2:
			currentFragment = AboutMalaysiaFragment.newInstance(aboutMalaysia.getHistory());
			break;
		case 3:
			currentFragment = AboutMalaysiaFragment.newInstance(aboutMalaysia.getPeople());
			break;
			
		}
		
		return currentFragment;
	}

	public void setActionBar(ActionBar actionBar) {
		mActionBar = actionBar;
	}

}
