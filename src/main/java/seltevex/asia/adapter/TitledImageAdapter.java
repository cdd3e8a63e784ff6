/*
 * Turns a list of items into rows showing a title and one thumbnail, leaving each subclass to say
 * where an item's title and image URLs come from. setData swaps in a new list and asks the list
 * view to redraw. getView inflates a row only when the list gives no recycled view, keeps the
 * row's two child views in a ViewHolder tag, then fills the title and passes the image to the
 * shared ImageDownloader.
 */
package seltevex.asia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import seltevex.asia.malaysia_directory.R;
import seltevex.asia.utility.ImageDownloader;

/**
 * Rows of R.layout.list_place_row: an item's title and its first image. Shared by the events and
 * the places lists.
 */
public abstract class TitledImageAdapter<T> extends BaseAdapter {

	private LayoutInflater myInflater;
	private ImageDownloader imageDownloader;
	/**
	 * Starts empty, so getCount is 0 until setData is called.
	 */
	private List<T> items = new ArrayList<T>();

	public TitledImageAdapter(Context context) {
		myInflater = LayoutInflater.from(context);
		imageDownloader = ImageDownloader.getInstance(context);
	}

	protected abstract String getTitle(T item);

	protected abstract String[] getImages(T item);

	public void setData(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position itself, so it says nothing about which item sits there after
		// setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.list_place_row, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		T item = items.get(position);
		holder.tvTitle.setText(getTitle(item));
		// Only the first image URL is shown. ImageDownloader records the last URL asked for each
		// view, so a recycled row never gets a late image meant for its earlier item.
		imageDownloader.displayImage(holder.ivIcon, getImages(item)[0]);

		return convertView;
	}

	static class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
	}
}
