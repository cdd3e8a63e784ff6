package seltevex.asia.malaysia_directory;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Base of the app's screens: a progress bar in the action bar, hidden until a download starts.
 * The bar is put in the action bar on first use, so that subclasses may still request window
 * features in their onCreate. The bar hides again when the last running download finishes.
 */
public class ProgressActivity extends FragmentActivity {
	private ProgressBar mProgressBar;
	private int downloadCounter = 0;

	public void onProcessStarted() {
		downloadCounter++;
		getProgressBar().setVisibility(View.VISIBLE);
	}

	public void onProcessFinished() {
		downloadCounter--;
		if (downloadCounter <= 0) {
			getProgressBar().setVisibility(View.GONE);
		}
	}

	public ProgressBar getProgressBar() {
		if (mProgressBar == null) {
			mProgressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.action_progress, null);
			mProgressBar.setVisibility(View.GONE);
			ActionBar actionBar = getActionBar();
			actionBar.setCustomView(mProgressBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
			actionBar.setDisplayShowCustomEnabled(true);
		}
		return mProgressBar;
	}
}
