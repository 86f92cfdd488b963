/*
 * Shows a one-page ViewPager with an image and a tip text, and saves that image to the device's
 * image library when it is tapped. onCreate registers the activity with ZenvoNo, sets up the title
 * bar, finds the pager and its RadioGroup indicator, then attaches OtherAdapter. The adapter
 * inflates its page once in the constructor and re-adds that same View whenever the pager asks for
 * it. Tapping the image reads the page position back from the view's tag and calls saveImg2Local.
 * saveImg2Local first inserts a MediaStore row and then writes JPEG bytes to the Uri it returns.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

public class WeixinActivity extends Activity {

	private ViewPager about_viewPager;
	private RadioGroup about_groupPoint;	//下面的导航点按钮
	private String version;
	private Button btn_left;
	private Button btn_right;
	private TextView title_text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		ZenvoNo.addActivity(this);
		setTitle();
		initView();
		fillViewPagerData();
	}
	
	private void setTitle()
	{
		btn_left = (Button)findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		btn_right = (Button)findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText(R.string.about_title_text3);
	}
	
	private void initView()
	{
		about_viewPager = (ViewPager)findViewById(R.id.about_viewPager);
		about_groupPoint = (RadioGroup)findViewById(R.id.about_groupPoint);
	}
	
	private void fillViewPagerData()
	{
		OtherAdapter otherAdapter = new OtherAdapter(this);
		about_viewPager.setAdapter(otherAdapter);
		about_viewPager.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false leaves the touch unconsumed, so the pager still handles swipes
				// itself.
				return false;
			}
        	  
        });
		about_viewPager.setCurrentItem(0);
		about_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Maps the page index onto the first two indicator buttons: page 3 checks child 3
				// % 2 = 1. The instanceof test also skips a null child when the group has fewer
				// children.
				View view = about_groupPoint.getChildAt(position%2);
				if (view instanceof RadioButton) {
					((RadioButton) view).setChecked(true);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2){}
			@Override
			public void onPageScrollStateChanged(int arg0){}
        });
	}
	
	
	private class OtherAdapter extends PagerAdapter
	{
		/**
		 * Pages are built once and kept here, so the pager's page count equals this list's size,
		 * currently one.
		 */
		private ArrayList<View> view_lists;//view集合
        private Context context;
        private LayoutInflater mInflater;
        
        public OtherAdapter(Context mContext){
        	context = mContext;
            mInflater = LayoutInflater.from(context);
            view_lists = new ArrayList<View>();
            // Inflated without a parent; instantiateItem attaches it to the pager later.
            View view1 = mInflater.inflate(R.layout.weixin_item, null);
            view_lists.add(view1);
        }
        @Override
        public int getCount()
        {
        	return view_lists.size();
        }
        		
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
        	// instantiateItem returns the page View itself as its key, so identity comparison is
        	// enough.
        	return arg0 == arg1;
        }
        @Override
        public int getItemPosition(Object object)
        {
			return super.getItemPosition(object);
        }
        /**
         * Removes the cached view from the pager but keeps it in view_lists, so instantiateItem
         * can add the same instance again.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {
        	((ViewPager)container).removeView(view_lists.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
        	View view = view_lists.get(position);
        	((ViewPager)container).addView(view);
        	ImageView weixin_img_item = (ImageView)view.findViewById(R.id.weixin_img_item);
        	// The tag carries the position to the click listener, which unboxes it as an Integer.
        	weixin_img_item.setTag(position);
        	weixin_img_item.setOnClickListener(new View.OnClickListener()
        	{
        		@Override
				public void onClick(View v)
				{
					saveImg2Local((Integer)v.getTag());
				}
        	});
        	TextView weixin_txt_item = (TextView)view.findViewById(R.id.weixin_text_item);
       	 	// Image and text are set the same way on every instantiation, whatever the position.
       	 	weixin_img_item.setBackgroundResource(R.drawable.weixin_subscription);
       	 	weixin_txt_item.setText(R.string.weixin_tips_subscribe);
            return view;
       }
       
        private void saveImg2Local(int position)
        {
        	Bitmap mBmpForSave ;
        	// Position 0 saves the subscription image, the same picture the page shows.
        	if(position==0)
        		mBmpForSave = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixin_subscription);
        	else
        		mBmpForSave = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixin_subscription);
        	
        	// The capacity of 8 matches the eight columns put below.
        	ContentValues values = new ContentValues(8);
        	String name = "dcim/camera";
            // The title and display name come from the current time, so each save gets a
            // time-based name.
            String newname = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis()).toString();
            values.put(MediaStore.Images.Media.TITLE, newname);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, newname);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "test");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            // The bucket id is the String hashCode of the folder path, and the bucket display name
            // is its last segment lower-cased, here "camera".
            String CAMERA_IMAGE_BUCKET_ID = String.valueOf(("/sdcard/" +name).hashCode());
            File parent = new File("/sdcard/" +name);
            

            String path = parent.getName().toLowerCase();
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, CAMERA_IMAGE_BUCKET_ID);
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, path);
        	// insert returns the content Uri of the new row, and the bitmap bytes are written to
        	// it next.
        	Uri uri = WeixinActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try
            {
        	OutputStream outStream = WeixinActivity.this.getContentResolver().openOutputStream(uri);  
        	// Quality 100 is the JPEG maximum; the stream is closed before the bitmap is recycled.
        	mBmpForSave.compress(Bitmap.CompressFormat.JPEG, 100, outStream);  		
        	outStream.close();
         	mBmpForSave.recycle();
            }
            catch(Exception e)
            {
            	// Any exception while opening, writing or closing the stream lands here and only
            	// shows the save_to_camera toast.
            	Toast.makeText(WeixinActivity.this, R.string.save_to_camera, Toast.LENGTH_LONG).show();
            }
        }
         
       
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause must stay paired across the visible period.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
