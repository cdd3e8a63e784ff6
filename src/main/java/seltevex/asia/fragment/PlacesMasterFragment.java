/*
 * Lists places for a city chosen in an action-bar spinner, keeping the last downloaded JSON and
 * its spinner index in the "Places" SharedPreferences file. onActivityCreated shows the stored
 * list at once. A selection that differs from the stored index, or any selection when nothing is
 * stored, starts GetPointOfInterestTask. The task downloads on a pool thread, stores the response
 * and index, and back on the main thread calls displayData, which parses the JSON into Place
 * objects with Jackson and fills the ListView. Tapping a row builds a PlacesDetailFragment and
 * hands it to the host through OnReplaceFragmentListener.
 */
package seltevex.asia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import seltevex.asia.adapter.PlacesAdapter;
import seltevex.asia.malaysia_directory.PlacesActivity;
import seltevex.asia.malaysia_directory.R;
import seltevex.asia.model.Place;
import seltevex.asia.utility.ContentDownloader;
import seltevex.asia.utility.InternetConnection;
import seltevex.asia.utility.LinkManager;
import seltevex.asia.utility.Log;

public class PlacesMasterFragment extends SuperFragment {

    private static final String TAG = "PlacesMasterFragment";
    private static final String PREFS_NAME = "Places";
    private static final String PREFS_SERVER_RESPONSE = "ServerResponse";
    /**
     * Zero-based spinner index of the city whose response is stored. It is written only together
     * with a non-empty response.
     */
    private static final String PREFS_SELECTED_CITY = "SelectedCITY";

    private Context mContext;
    private OnReplaceFragmentListener mListener;
    private SharedPreferences mPrefs;

    private PlacesAdapter adapter;
    private ListView mListView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnReplaceFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnReplaceFragmentListener interface.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_places_master, container, false);

        mContext = getActivity().getApplicationContext();
        // The file name is fixed, so every instance of this fragment shares one stored response
        // and city index.
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        setHasOptionsMenu(true);

        // Created once per view and filled by displayData. The ListView gets this adapter only
        // after a successful parse, so with nothing stored the list stays empty.
        adapter = new PlacesAdapter(mContext);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position indexes the adapter's current place list, and the chosen place
                // travels to the detail fragment in its arguments.
                Place place = adapter.getItem(position);
                PlacesDetailFragment fragment = new PlacesDetailFragment(place);
                mListener.onReplaceFragment(fragment, "PlacesDetailFragment");
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FlurryAgent.logEvent(TAG);
        // Shows the stored response at once. A new download happens only when the spinner
        // selection changes, or nothing is stored yet.
        displayData();
    }

    @Override
    public boolean allowBackPressed() {
        return false;
    }

    @Override
    public void backButtonPressed() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_places, menu);

        // This local adapter for city names shadows the places adapter field. The ListView's
        // adapter is not affected.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.custom_spinner, PlacesActivity.PLACES_CITIES);
        Spinner mSpCities = (Spinner) menu.findItem(R.id.spCities).getActionView();
        mSpCities.setAdapter(adapter);
        // The spinner still reports this initial selection to the listener. It equals the stored
        // index, so the check below skips a download unless nothing is stored yet.
        mSpCities.setSelection(getSelectedCity());

        mSpCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the zero-based index into the code sent to LinkManager. For example,
                // position 0 gives 1101 and position 3 gives 1104, and doInBackground reverses it
                // as 1104 - 1 - 1100 = 3.
                int placeCode = position + 1 + 1100;
                Log.i(TAG, "Item " + placeCode + " clicked");

                // A fetch starts when the selection differs from the city of the stored
                // response, or when nothing is stored. The index is stored with the response, so
                // a failed fetch leaves both as they were and a later selection tries again.
                if (getSelectedCity() != position || getServerResponse().equals("")) {
                    getPointOfInterestByPlaceCode(placeCode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public interface OnReplaceFragmentListener {
        void onReplaceFragment(Fragment fragment, String title);
    }

    public void getPointOfInterestByPlaceCode(int cityCode) {
        // Without a connection no task starts, the progress listener is not called, and the list
        // keeps its stored data.
        if (!InternetConnection.isAvailable(mContext)) return;
        // The pool executor lets this download run alongside other AsyncTasks instead of queuing
        // behind them.
        new GetPointOfInterestTask(cityCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private void storeServerResponse(String content) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(PREFS_SERVER_RESPONSE, content);
        // commit writes synchronously. Here it is called from doInBackground, so the write stays
        // off the main thread.
        editor.commit();
    }

    private String getServerResponse() {
        // An empty string is the "nothing stored" value. Both readers compare against "".
        return mPrefs.getString(PREFS_SERVER_RESPONSE, "");
    }

    private void setSelectedCity(int city) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(PREFS_SELECTED_CITY, city);
        editor.commit();
    }

    private int getSelectedCity() {
        // The default of 0 matches the first spinner entry. On first launch the empty-response
        // check is therefore what triggers the fetch.
        return mPrefs.getInt(PREFS_SELECTED_CITY, 0);
    }

    private class GetPointOfInterestTask extends AsyncTask<Void, Void, Void> {

        private int cityCode;

        GetPointOfInterestTask(int cityCode) {
            this.cityCode = cityCode;
        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "GetPointOfInterestTask is about to start...");
            processingListener.onProcessStarted();
        }

        @Override
        protected Void doInBackground(Void... arg) {
            String jsonUrl = LinkManager.getPlacesUrl(cityCode);
            String content = ContentDownloader.getServerResponseByHttpGet(jsonUrl);
            // TextUtils.isEmpty treats null as empty, so a failed or blank download leaves the
            // stored response and index unchanged.
            if (!TextUtils.isEmpty(content)) {
                storeServerResponse(content);
                // The index is derived back from the code and written after the response, so both
                // describe the same city once the task ends.
                setSelectedCity(cityCode - 1 - 1100);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            Log.i(TAG, "GetPointOfInterestTask finished its task.");
            // onPostExecute runs on the main thread, so displayData can touch the ListView. It
            // re-reads whatever is now stored.
            processingListener.onProcessFinished();
            displayData(); // If task is cancelled, this will not trigger again if user not changing category again
        }
    }

    private void displayData() {
        String content = getServerResponse();
        // With nothing stored, the list is left as it is.
        if (!content.equals("")) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // The anonymous TypeReference keeps the generic type, so Jackson builds a List of
                // Place rather than a list of maps.
                List<Place> placeList = mapper.readValue(content, new TypeReference<List<Place>>() {
                });
                adapter.setData(placeList);
                mListView.setAdapter(adapter);
            } catch (JsonGenerationException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
