/*
 * Supplies the pages of a full-screen image viewer, one PhotoView per URL. Each page is created
 * when the pager asks, added to the container and filled by the shared ImageDownloader. It is
 * removed again when the pager drops it. The view itself is the page key.
 */
package com.zenvono.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvono.imageViewLoader.ImageDownloader;

import photoview.PhotoView;

import java.util.List;

/**
 * Pages of the full-screen image viewer: one zoomable picture (PhotoView) per URL, fitted to the
 * screen.
 */
public class ImageViewerPagerAdapter extends PagerAdapter {
	private Activity mActivity;
	private List<String> mUrls;
	private ImageDownloader mDownloader;

	/**
	 * The downloader is passed in by the caller rather than created here, so all pages share it.
	 */
	public ImageViewerPagerAdapter(Activity activity, List<String> urls, ImageDownloader downloader) {
		mActivity = activity;
		mUrls = urls;
		mDownloader = downloader;
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity is enough to match a
		// page to its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new PhotoView(mActivity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mDownloader.download(mUrls.get(position), imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the PhotoView added in instantiateItem, so removing it undoes exactly that
		// add.
		container.removeView((View) object);
	}
}
