/*
 * Serves a fixed array of drawable resource ids to an adapter view, one image view per position;
 * item ids are simply the positions, and views are reused where possible.
 */
package quaveza.giant.com.joroto.iconsoleprogram;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The program images as a list of image views; ADSelectProgram only holds a field of this type.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private Integer[] mImages;

	public ImageAdapter(Context c, Integer[] images) {
		mContext = c;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the boxed drawable resource id, not a view.
		return mImages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view that is not an ImageView is not reused; a new one is made instead.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		imageView.setImageResource(mImages[position]);
		return imageView;
	}
}
