/*
 * Shows one piece of HTML text in a WebView, wrapped in a page with a fixed background colour. The
 * text is set by newInstance and kept across recreation through the saved instance state, and an
 * analytics event named after the class is logged when the host activity is created.
 */
package seltevex.asia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;

import seltevex.asia.malaysia_directory.R;

public class AboutMalaysiaFragment extends SuperFragment {
	private final static String TAG = AboutMalaysiaFragment.class.getSimpleName();
	private final static String KEY_CONTENT = "Fragment:Content";

	private String mContent = "";

	/**
	 * Factory method for this fragment class.
	 */
	public static AboutMalaysiaFragment newInstance(String content) {
		AboutMalaysiaFragment fragment = new AboutMalaysiaFragment();
		// Held in a field rather than the arguments, so after recreation it comes back only
		// through onSaveInstanceState and onCreate; otherwise it stays empty.
		fragment.mContent = content;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_CONTENT)) {
				mContent = savedInstanceState.getString(KEY_CONTENT);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about_malaysia, container, false);

		// The content is inserted unescaped, so it is rendered as markup.
		String html = "<html><body bgcolor=\"#FFFFBF\">" + mContent + "</body></html>";
		WebView webView = (WebView) view.findViewById(R.id.webView);
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDisplayZoomControls(true);
		
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FlurryAgent.logEvent(TAG);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	@Override
	public boolean allowBackPressed() {
		return false;
	}

	@Override
	public void backButtonPressed() {}
}
