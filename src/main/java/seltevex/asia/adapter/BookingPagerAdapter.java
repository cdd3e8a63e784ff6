/*
 * Pages through a fixed number of hotel fragments, each built from its page index, and remembers
 * the fragment shown at each index so callers can reach it through getCurrentFragment.
 */
package seltevex.asia.adapter;

import android.app.ActionBar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seltevex.asia.fragment.HotelsFragment;

public class BookingPagerAdapter extends FragmentPagerAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = BookingPagerAdapter.class
			.getSimpleName();
	private final int numOfTabs;
	private ActionBar mActionBar;
	private List<HotelsFragment> mFragmentList;

	public BookingPagerAdapter(FragmentManager fm, int numOfTabs) {
		super(fm);
		this.numOfTabs = numOfTabs;
		// Pre-filled with one null per tab so instantiateItem can set any index from 0 to
		// numOfTabs - 1.
		this.mFragmentList = new ArrayList<HotelsFragment>(Collections.nCopies(numOfTabs, null));
	}

	@Override
	public int getCount() {
		return this.numOfTabs;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when its fragment manager does not already hold a
		// fragment for the position.
		return HotelsFragment.newInstance(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		HotelsFragment fragment = (HotelsFragment) super.instantiateItem(container, position);
		// Kept at its page's index, made here or restored by the fragment manager, so
		// getCurrentFragment(page) returns that page's fragment, or null for a page not yet shown.
		mFragmentList.set(position, fragment);
		return fragment;
	}

	public void setActionBar(ActionBar actionBar) {
		mActionBar = actionBar;
	}

	public HotelsFragment getCurrentFragment(int page) {

		// A page outside 0 to numOfTabs - 1 throws IndexOutOfBoundsException.
		return mFragmentList.get(page);

	}

}
