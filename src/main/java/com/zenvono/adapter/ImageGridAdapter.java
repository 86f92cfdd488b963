package com.zenvono.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvono.imageViewLoader.ImageDownloader;

import java.util.List;

/**
 * Grid of the pictures of a post: one square thumbnail per picture URL.
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mUrls;
	private ImageDownloader mDownloader;
	/** Side of a thumbnail, 80 dp. */
	private int mSize;

	public ImageGridAdapter(Context context, List<String> urls) {
		mContext = context;
		mUrls = urls;
		mDownloader = new ImageDownloader(context);
		// 80 dp in pixels; the 0.5 rounds instead of truncating, e.g. density 1.5 gives 120.
		mSize = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only ImageViews are returned from here, so a recycled convertView is always one and the
		// cast holds.
		ImageView imageView = (ImageView) convertView;
		// Size and crop are set once at creation; a recycled view keeps them.
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// A recycled cell keeps its old picture until the new one arrives, so it is cleared first.
		imageView.setImageDrawable(null);
		mDownloader.download(mUrls.get(position), imageView);
		return imageView;
	}
}
