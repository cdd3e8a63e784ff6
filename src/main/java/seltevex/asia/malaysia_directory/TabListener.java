/*
 * Connects action bar tabs to a ViewPager: selecting a tab parses its string tag as a page index
 * and shows that page.
 */
package seltevex.asia.malaysia_directory;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

/**
 * Moves the pager to the page whose index is the tab's tag.
 */
public class TabListener<T extends Fragment> implements ActionBar.TabListener {
	private final ViewPager mPager;
	private final String mTag;

	public TabListener(ViewPager pager, String tag) {
		mPager = pager;
		mTag = tag;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// A tag of "2" shows page 2. A tag that is not a decimal integer throws
		// NumberFormatException on selection.
		mPager.setCurrentItem(Integer.parseInt(mTag));
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
