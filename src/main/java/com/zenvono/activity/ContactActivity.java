/*
 * Presents contact channels on two swipeable pages with a two-dot page indicator. initView
 * inflates both pages, loads two QR code images from assets into the first page, and sends taps on
 * every icon to one shared click listener. That listener opens web pages in Html5Activity, opens
 * the dialer with a preset number, opens a station screen, toggles the weixinpopup panel, or
 * copies a QR image from assets into AppContext.METRO2015_PATH. currentPosition is shared by the
 * dot indicator and the page listener.
 */
package com.zenvono.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.util.ToastUtil;
import com.zenvono.utils.ZipHelper;
import com.zenvono.view.BounceScrollView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends ABaseActivity {
	/**
	 * Index of the highlighted dot; setCurrentDot uses its old value to un-highlight the previous
	 * dot, so it must hold the dot currently marked.
	 */
	private int currentPosition=0;// 当前页
	public ViewPager lPager;
	public List<View> views;
	private View contactView1;
	private View contactView2; 
	private ViewPager mViewPager;
	private ImageView[] dots2;
	private ImageView see_html;
	private ImageView see_zt;
	private ImageView see_html2;
	private ImageView see_html3;
	private ImageView see_html4;
	private ImageView see_html5;
	private ImageView see_phone_call;
	private ImageView see_phone_call2;
	private LinearLayout weixinpopup;
	private ImageView dingyuehao;
	private ImageView fuwuhao;
	private BounceScrollView close_erweima_ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_contacthome);
		setTitle();
		initView();
		initData();
		setTosBottom();
	}
	private void setTitle() {
		initCommonTitle();
		title_left.setOnClickListener(onclick);
		title.setText("联系方式");
	}
	/**
	 * Rebuilds the indicator as two unselected dots, marks the first one and resets
	 * currentPosition to 0, matching page 0, which the pager shows first.
	 */
	private void initDots2() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_2);
		dots2 = new ImageView[2];
		// 循环取得小点图片
		ll.removeAllViews();
		for (int i = 0; i < 1+1; i++) {
			dots2[i] = new ImageView(this);
			dots2[i].setImageResource(R.drawable.design_red_point2);// 都设为未选中
			dots2[i].setPadding(0, 10, 10, 0);
			ll.addView(dots2[i]);
		}
		currentPosition = 0;
		if (dots2.length != 0)
			dots2[0].setImageResource(R.drawable.design_red_point);// 第一个设为选中
	}
	/**
	 * 切换选中的小点
	 * 
	 * @param position
	 */
	private void setCurrentDot(int position) {
		// Ignores indices outside 0..1 and a repeat of the current index; otherwise it swaps the
		// highlight. Moving from 0 to 1 marks dot 1, unmarks dot 0 and records 1.
		if (position < 0 || position > 1 || currentPosition == position) {
			return;
		}
		dots2[position].setImageResource(R.drawable.design_red_point);
		dots2[currentPosition].setImageResource(R.drawable.design_red_point2);
		currentPosition = position;
	}
	private void initView() {
		views = new ArrayList<View>();
		LayoutInflater inflater = this.getLayoutInflater();
		contactView1 = inflater.inflate(R.layout.activity_contact1, null);
		contactView2 = inflater.inflate(R.layout.activity_contact2, null);
		see_html = (ImageView) contactView1.findViewById(R.id.see_html); // 官网
		see_html2 = (ImageView) contactView1.findViewById(R.id.see_html2); // 官方微博
		see_html3 = (ImageView) contactView1.findViewById(R.id.see_html3); // 官方微信
		
		weixinpopup = (LinearLayout) contactView1.findViewById(R.id.weixinpopup); // 官方微信
		fuwuhao = (ImageView) contactView1.findViewById(R.id.fuwuhao); // 服务号 二维码
		close_erweima_ll = (BounceScrollView) contactView1.findViewById(R.id.close_erweima_ll); // 触摸时关闭二维码
		dingyuehao = (ImageView) contactView1.findViewById(R.id.dingyuehao); // 订阅号 二维码
		AssetManager am = getAssets();
		// Both QR images are decoded from assets into their views. If opening or decoding the
		// first file throws, the second is skipped too, and the rest of setup still runs.
		try {
			InputStream is =am.open("erweima/erweimafuwuhao.jpg");
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			fuwuhao.setImageBitmap(bm);
			
			InputStream is1 =am.open("erweima/erwweimadingyuehao.jpg");
			Bitmap bm1 = BitmapFactory.decodeStream(is1);
			is1.close();
			dingyuehao.setImageBitmap(bm1);
		} catch (Exception e) {
		}
		see_html4 = (ImageView) contactView2.findViewById(R.id.see_html4);// 致歉信
		see_html5 = (ImageView) contactView2.findViewById(R.id.see_html5);// 微博
		see_phone_call = (ImageView) contactView1.findViewById(R.id.see_phone_call);// 拨打电话
		see_zt = (ImageView) contactView2.findViewById(R.id.see_zt);// 车站信息
		see_phone_call2 = (ImageView) contactView2.findViewById(R.id.see_phone_call2); // 拨打电话:
		
		see_phone_call.setOnClickListener(onclick); // 拨打电话:
		see_html.setOnClickListener(onclick);
		see_html2.setOnClickListener(onclick);
		see_html3.setOnClickListener(onclick);
		see_phone_call2.setOnClickListener(onclick);
		see_zt.setOnClickListener(onclick);
		see_html4.setOnClickListener(onclick);
		see_html5.setOnClickListener(onclick);
		dingyuehao.setOnClickListener(onclick);
		fuwuhao.setOnClickListener(onclick);
		// Any touch on the scroll area hides weixinpopup; returning false leaves the touch for the
		// scroll view to handle as well.
		close_erweima_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				weixinpopup.setVisibility(View.GONE);
				return false;
			}
		});
		views.add(contactView1);
		views.add(contactView2);
		lPager = (ViewPager) findViewById(R.id.vPager);
		lPager.setAdapter(new MyPagerAdapter(views));

		lPager.setOnPageChangeListener(new MyOnPagerChangerListener());
		// Runs after the adapter is set so the indicator starts on the first page the pager shows.
		initDots2();
	}
	/**
	 * Same fixed-page adapter as the one on the collection screen: each page's own view is its
	 * key, compared by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private class MyOnPagerChangerListener implements ViewPager.OnPageChangeListener {

		int one = viewOffset * 2 + imgWidth;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// setCurrentDot must run before the switch: if currentPosition were set first, it
			// would already equal arg0, and setCurrentDot would return early without moving the
			// highlight.
			setCurrentDot(arg0);
			switch (arg0) {
			case 0:
				currentPosition = 0;
				break;
			case 1:
				currentPosition = 1;
				break;
			}
		}
	}

	@Override
	public void onResume() {


		super.onResume();
	}

	@Override
	public void onPause() {
		  super.onPause();
	}

	private void initData() {
		
	}
	
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.see_html:
				intent.putExtra("title", "示例交通官网运营专页");
				intent.putExtra("url", "http://service.transit.example/");
				// 进入页面
				intent.setClass(ContactActivity.this, Html5Activity.class);
				startActivity(intent);
				break;
			case R.id.see_html2:
				intent.putExtra("title", "示例交通官方微博");
				intent.putExtra("url", "http://weibo.com/example_transit");
				// 进入页面
				intent.setClass(ContactActivity.this, Html5Activity.class);
				startActivity(intent);
				break;
			case R.id.see_html3:
				// The QR popup is toggled in place rather than opened as a new screen, and it is
				// also hidden by the touch listener set up in initView.
				if(weixinpopup.getVisibility() == View.VISIBLE){
					weixinpopup.setVisibility(View.GONE);
				}else{
					weixinpopup.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.see_html4:
				intent.putExtra("title", "致歉信");
				intent.putExtra("url", "http://service.transit.example/lcywgz/index.htm");
				// 进入页面
				intent.setClass(ContactActivity.this, Html5Activity.class);
				startActivity(intent);
				break;
			case R.id.see_html5:
				intent.putExtra("title", "轨交幺幺零");
				intent.putExtra("url", "http://weibo.com/p/1000000000000000/home");
				// 进入页面
				intent.setClass(ContactActivity.this, Html5Activity.class);
				startActivity(intent);
				break;
			case R.id.see_phone_call: // 拨号
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call, so no call permission is needed.
				Intent phone_call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02100000001"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phone_call);
				break;
			case R.id.see_zt:
				// Opens the station detail screen for the fixed station id "1019".
				intent.putExtra("id", "1019");
				//进入车站页面
				intent.setClass(ContactActivity.this, LifeStationInfoActivity.class);
				startActivity(intent);
				break; 
			case R.id.see_phone_call2: // 拨号
				Intent phone_call2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02100000002"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phone_call2);
				break;
			case R.id.title_left:
				finish();
				break;
			case R.id.dingyuehao:
				// Copies the subscription-account QR image from assets into
				// AppContext.METRO2015_PATH, then shows a toast naming the saved file.
				ZipHelper.copyFile(getApplicationContext(), "erweima/erwweimadingyuehao.jpg", AppContext.METRO2015_PATH +"/微信订阅号二维码.jpg");
				//提示
				ToastUtil.showToastView(ContactActivity.this, "成功保存 "+AppContext.METRO2015_PATH+"微信订阅号二维码.jpg", Toast.LENGTH_SHORT);
				break;
			case R.id.fuwuhao:
				// Same copy as above, for the service-account QR image.
				ZipHelper.copyFile(getApplicationContext(), "erweima/erweimafuwuhao.jpg", AppContext.METRO2015_PATH +"/微信服务号二维码.jpg");
				//提示
				ToastUtil.showToastView(ContactActivity.this, "成功保存 "+AppContext.METRO2015_PATH+"微信服务号二维码.jpg", Toast.LENGTH_SHORT);
				break;
			
			}
		}

	};
	

}
