/*
 * Base for fragments whose host activity must act as an OnProcessingListener, which subclasses
 * call around loading work. onAttach throws ClassCastException otherwise. Each subclass must say
 * whether it consumes back presses and how.
 */
package seltevex.asia.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class SuperFragment extends Fragment {

    public interface OnProcessingListener {
        void onProcessStarted();

        void onProcessFinished();
    }

    public OnProcessingListener processingListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            processingListener = (OnProcessingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement all interfaces of SuperFragment class.");
        }
    }

    public abstract boolean allowBackPressed();

    public abstract void backButtonPressed();
}
