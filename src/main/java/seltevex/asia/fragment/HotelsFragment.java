/*
 * Loads web pages into an embedded WebView from a spinner in the action bar, where the spinner's
 * names and URLs depend on the position argument. onCreateView sets up the WebView and its client,
 * and onCreateOptionsMenu picks one of five spinner setups from the position. Each spinner
 * selection calls loadUrl, which sets clearHistoryOnLoad so that the next onPageFinished wipes the
 * back history. Page start and finish go to the host activity through processingListener, and back
 * presses step through the WebView's history via allowBackPressed and backButtonPressed.
 */
package seltevex.asia.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import seltevex.asia.malaysia_directory.R;
import seltevex.asia.model.BookingCom;
import seltevex.asia.utility.Log;

public class HotelsFragment extends SuperFragment {

    private static final String TAG = "HotelsFragment";
    /**
     * Bundle key that newInstance writes the position under and onCreateView reads it back from.
     */
    private static final String KEY_POSITION = "Fragment:Position";
    private Context mContext;
    /**
     * Read in onCreateOptionsMenu to choose the spinner contents. Values 0 to 4 each have a setup,
     * and any other value inflates the menu but attaches no adapter or listener.
     */
    private int position;
    private View view;

    private WebView mWebView;
    /**
     * Set by loadUrl and cleared by the next onPageFinished, so only the first page that finishes
     * after a spinner choice wipes the history.
     */
    private boolean clearHistoryOnLoad;

    /**
     * The position goes into the arguments rather than a field because arguments are restored when
     * the framework recreates the fragment.
     */
    public static HotelsFragment newInstance(int position) {
        HotelsFragment fragment = new HotelsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is kept for the spinner adapters, which are built later in
        // onCreateOptionsMenu.
        mContext = getActivity().getApplicationContext();
        position = getArguments().getInt(KEY_POSITION);
        // Without this, onCreateOptionsMenu is not called, no spinner appears, and this fragment
        // never starts a load of its own.
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_hotels, container, false);

        mWebView = (WebView) view.findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Cached copies are used whenever present. loadUrl clears the cache before each spinner
        // choice so that choice goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true marks the
                // navigation as handled, so followed links stay here and add to the back history.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Pairs with onProcessFinished in onPageFinished. The listener is set in
                // SuperFragment.onAttach, so the fragment must be attached before any page loads.
                processingListener.onProcessStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is reset before clearing, so pages reached later by following links
                // keep their history until the next spinner choice.
                if (clearHistoryOnLoad) {
                    clearHistoryOnLoad = false;
                    view.clearHistory();
                }
                processingListener.onProcessFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Whatever the error code is, it is logged and then the same fixed page below
                // replaces the failed page.
                Log.e(TAG, "Error code " + errorCode + " received.");
                // Error code -2 = data connection problem

                String errorPage = "<html><body bgcolor=\"#F0F090\"><h2>Web-page is not available</h2>"
                        + "<div>Error code -2 returned which is related to data connection. </div>"
                        + "<br /><br /><strong>Suggestions</strong>:<ul>-> Make sure you have a data connection</ul>"
                        + "<ul>-> Reload this page later</ul>"
                        + "</body></html>";

                String mimeType = "text/html";
                String encoding = "utf-8";
                // A null base URL and a null history URL are passed, and the HTML string is shown
                // in place of the page that failed.
                mWebView.loadDataWithBaseURL(null, errorPage, mimeType, encoding, null);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the WebView's navigation state into the fragment's saved bundle before the
        // superclass stores its own state.
        mWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean allowBackPressed() {
        // True only when there is an earlier page, meaning backButtonPressed will use the press.
        // False tells the caller this fragment does not consume back.
        return (mWebView != null && mWebView.canGoBack());
    }

    @Override
    public void backButtonPressed() {
        // Repeats the check, so a call made without asking allowBackPressed first does nothing
        // when there is no history.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The same menu resource is used for every position. Each case only changes which names
        // and URLs fill the spDistricts spinner.
        inflater.inflate(R.menu.menu_booking, menu);

        switch (position) {
            case 0:
                setDistrictItemsToSpinner(menu);
                break;
            case 1:
                setRegionItemsToSpinner(menu);
                break;
            case 2:
                setCityItemsToSpinner(menu);
                break;
            case 3:
                setAirportItemsToSpinner(menu);
                break;
            case 4:
                setLandmarkItemsToSpinner(menu);
                break;
            default:
                break;
        }
    }

    /**
     * DISTRICT_NAMES and DISTRICT_URLS are parallel arrays, so index i of one must match index i
     * of the other. For example, choosing the third name loads DISTRICT_URLS[2].
     */
    private void setDistrictItemsToSpinner(Menu menu) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.custom_spinner, BookingCom.DISTRICT_NAMES);
        Spinner mSpDistricts = (Spinner) menu.findItem(R.id.spDistricts).getActionView();
        mSpDistricts.setAdapter(adapter);

        // Once the adapter is set, the spinner reports its initial selection at index 0. That
        // loads the first entry's page without a tap.
        mSpDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadUrl(BookingCom.DISTRICT_URLS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Same pattern as the district setup, using the REGION arrays and the same spDistricts menu
     * item.
     */
    private void setRegionItemsToSpinner(Menu menu) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.custom_spinner, BookingCom.REGION_NAMES);
        Spinner mSpDistricts = (Spinner) menu.findItem(R.id.spDistricts).getActionView();
        mSpDistricts.setAdapter(adapter);

        mSpDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadUrl(BookingCom.REGION_URLS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Same pattern, using the CITY arrays, which must be the same length.
     */
    private void setCityItemsToSpinner(Menu menu) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.custom_spinner, BookingCom.CITY_NAMES);
        Spinner mSpDistricts = (Spinner) menu.findItem(R.id.spDistricts).getActionView();
        mSpDistricts.setAdapter(adapter);

        mSpDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadUrl(BookingCom.CITY_URLS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Same pattern, using the AIRPORT arrays.
     */
    private void setAirportItemsToSpinner(Menu menu) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.custom_spinner, BookingCom.AIRPORT_NAMES);
        Spinner mSpDistricts = (Spinner) menu.findItem(R.id.spDistricts).getActionView();
        mSpDistricts.setAdapter(adapter);

        mSpDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadUrl(BookingCom.AIRPORT_URLS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Same pattern, using the LANDMARK arrays.
     */
    private void setLandmarkItemsToSpinner(Menu menu) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.custom_spinner, BookingCom.LANDMARK_NAMES);
        Spinner mSpDistricts = (Spinner) menu.findItem(R.id.spDistricts).getActionView();
        mSpDistricts.setAdapter(adapter);

        mSpDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadUrl(BookingCom.LANDMARK_URLS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Stops any pending load first so it cannot finish over the new page. History is cleared once
     * the new page has finished, so back cannot return to pages from an earlier choice.
     * clearCache(true) also removes cached files on disk.
     */
    public void loadUrl(String url) {
        mWebView.stopLoading();
        mWebView.clearCache(true);
        // The flag is set before the load starts, so the onPageFinished for this URL sees it.
        clearHistoryOnLoad = true;
        mWebView.loadUrl(url);
    }
}
