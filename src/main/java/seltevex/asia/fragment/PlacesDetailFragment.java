/*
 * Shows one Place passed in through the fragment arguments: its title, its scrollable text, a
 * large picture of the first image and a horizontal row of 70 dp thumbnails, one per image. Each
 * thumbnail stores its image index as a tag, and tapping it shows that image in the large picture.
 * Images are loaded through the ImageDownloader instance. Once the activity is created, a Flurry
 * event named after the place title is logged.
 */
package seltevex.asia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import seltevex.asia.malaysia_directory.R;
import seltevex.asia.model.Place;
import seltevex.asia.utility.ImageDownloader;

public class PlacesDetailFragment extends SuperFragment {

    private static final String TAG = "PlacesDetailFragment";
    private static final String KEY_PLACE = "Fragment:Place";

    private Context mContext;
    private ImageDownloader imageDownloader;

    private TextView tvTitle, tvContent;
    private HorizontalScrollView hsv;
    private ImageView ivPicture;
    private Place place;
    private LinearLayout llImageContainer;

    public PlacesDetailFragment() {
    }

    /**
     * The place is stored in the arguments as a Serializable, so onCreateView reads it the same
     * way after recreation. The empty constructor above is what the framework uses for that
     * recreation.
     */
    public PlacesDetailFragment(Place place) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_PLACE, place);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_places_detail, container, false);
        // The place must be non-null and hold at least one image, because getImages()[0] is read
        // below.
        place = (Place) getArguments().getSerializable(KEY_PLACE);

        mContext = getActivity().getApplicationContext();
        imageDownloader = ImageDownloader.getInstance(mContext);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
        hsv = (HorizontalScrollView) view.findViewById(R.id.hsv);

        tvTitle.setText(place.getTitle());
        // Lets the content TextView scroll its own text within its bounds.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        tvContent.setText(place.getContent());
        imageDownloader.displayImage(ivPicture, place.getImages()[0]);

        llImageContainer = (LinearLayout) view.findViewById(R.id.llImageContainer);
        // Empties the container before the loop adds exactly one thumbnail per image.
        llImageContainer.removeAllViews();

        for (int i = 0; i < place.getImages().length; i++) {
            final ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getDip(70), getDip(70));
            layoutParams.setMargins(0, 0, getDip(5), 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tag holds the loop index for the click handler. For example, the third thumbnail
            // has tag 2 and shows getImages()[2].
            imageView.setTag(i);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = Integer.parseInt(imageView.getTag().toString());
                    imageDownloader.displayImage(ivPicture, place.getImages()[id]);
                }
            });

            imageDownloader.displayImage(imageView, place.getImages()[i], 30);
            llImageContainer.addView(imageView);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // place is set in onCreateView, which runs before onActivityCreated, so it is available
        // here for the event name "Places/" plus the title.
        FlurryAgent.logEvent("Places/" + place.getTitle());
    }

    @Override
    public boolean allowBackPressed() {
        // This fragment never consumes back presses, so backButtonPressed below is empty.
        return false;
    }

    @Override
    public void backButtonPressed() {
    }

    private int getDip(int pixel) {
        // Converts a dp value to pixels using the display density. For example, at density 2.0,
        // getDip(70) returns 140.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, getResources().getDisplayMetrics());
    }
}
