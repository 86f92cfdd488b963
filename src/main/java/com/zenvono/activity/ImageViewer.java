/*
 * Opens a pager of full-size images built from the "imageUrl" string list extra, starting at the
 * "position" extra (default 0). Each URL is rewritten from its thumbnail form before display, and
 * the pager adapter shares the ImageDownloader created here.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.adapter.ImageViewerPagerAdapter;
import com.zenvono.imageViewLoader.ImageDownloader;
import com.zenvono.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageViewer extends Activity {

	private ImageDownloader imageDownloader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);
		ZenvoNo.addActivity(this);
		
		imageDownloader = new ImageDownloader(this);
		
		List<String> imageUrlList = this.getIntent().getStringArrayListExtra("imageUrl");
		int position = this.getIntent().getIntExtra("position", 0);
		
		//替换缩略图的url为高清的
		List<String> resultList = new ArrayList<String>();
		if(imageUrlList!=null) {
			for(String originUrl:imageUrlList) {
				try {
					// Every "thumbnail" in the URL becomes "large"; for example,
					// ".../thumbnail/a.jpg" becomes ".../large/a.jpg". URLs without the word pass
					// through unchanged, and a null entry throws and is skipped by the catch.
					String bigImageUrl = originUrl.replace("thumbnail", "large");
					resultList.add(bigImageUrl);
				} catch (Exception e) {
				}
			}
		}
		
		
		if(resultList!=null&&resultList.size()>0) {
			showPortraitView(position,resultList);
		}
	}

	private void showPortraitView(int position,List<String> imageUrlList) {
			ViewPager mViewPager = (HackyViewPager) findViewById(R.id.imageshow_function);
			// A position at or beyond the list size leaves the pager without an adapter, so no
			// image is shown.
			if(imageUrlList!=null&&position<imageUrlList.size()) {
				mViewPager.setAdapter(new ImageViewerPagerAdapter(ImageViewer.this, imageUrlList,imageDownloader));
				mViewPager.setCurrentItem(position, true);
			}
	}


}
