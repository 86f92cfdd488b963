/*
 * Base activity that gives subclasses a shared title bar and a scrolling notice strip, with a
 * popup pager showing one page per notice. onCreate takes the app-wide preference helper and
 * database from AppContext. initCommonTitle builds the popup, pager, adapter and page list, and
 * onResume uses them, so it must run before the first onResume. On resume, if more than 30 seconds
 * have passed since AppContext.systime, a background thread fetches encrypted notice data,
 * decrypts it and replaces the stored TosBean rows. Resume then rebuilds the strip and pages from
 * the rows already stored, and resume and pause report the page to MobclickAgent.
 */
package com.zenvono.activity;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.SharePreferenceUtil;
import com.zenvono.bean.TosBean;
import com.zenvono.db.FinalDb;
import com.zenvono.net.JsonRpcUtils;
import com.zenvono.net.PostRequest;
import com.zenvono.util.AESUtil;
import com.zenvono.util.IJSONObject;
import com.zenvono.widget.ScrollTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABaseActivity extends AppCompatActivity {
	protected  SharePreferenceUtil mSpUtil;
	protected ScrollTextView ats_message;
	private PopupWindow pop=null;
	private LayoutInflater mInflater;
	protected ImageView title_image, title_right, title_left;
	protected TextView title,titleName;

	protected FrameLayout main_bottom_scroll_layout_more;
	protected ImageView main_scroll_btn_more;
	protected ImageView main_scroll_logo;
	
	protected View popview;
	protected List<View> views;
	protected ViewPager lPager;
	protected int currentPositionBase = 0;
	private ImageView[] dots;
	protected MyPagerAdapter mMyPagerAdapter;
	protected int imgWidth, viewOffset;
	protected FinalDb fdb;
	private String pageTitle=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Shared instances come from the AppContext singleton, so every activity uses the same
		// preferences and database.
		mSpUtil = AppContext.getInstance().getSpUtil();
		fdb = AppContext.getInstance().getfDb();
		// Can be null here; initCommonTitle and initTitle look the view up again, and onResume
		// checks for null.
		title = (TextView) findViewById(R.id.title); 
		Log.e("title", "onCreate----Base"+title);
		
	}
	protected void initCommonTitle() {

		title_left = (ImageView) findViewById(R.id.title_left);
		title_right = (ImageView) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title); 

		title_image = (ImageView) findViewById(R.id.title_image); 
		main_scroll_btn_more=(ImageView) findViewById(R.id.main_scroll_btn_more);
		main_scroll_logo=(ImageView) findViewById(R.id.main_scroll_logo);
		ats_message=(ScrollTextView) findViewById(R.id.ats_message);
		titleName=(TextView) findViewById(R.id.titlename);
		main_bottom_scroll_layout_more=(FrameLayout) findViewById(R.id.main_bottom_scroll_layout_more);
		// Popup layout inflated with no parent; it holds the pager vPager and the dot row ll that
		// initDots fills.
		popview = LayoutInflater.from(this).inflate(R.layout.tosdialogwindow_menu, null);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The adapter holds this same list object, so onResume can clear and refill it and then
		// call notifyDataSetChanged.
		views = new ArrayList<>();	
		lPager = (ViewPager)popview.findViewById(R.id.vPager);
		mMyPagerAdapter = new MyPagerAdapter(views);
		lPager.setAdapter(mMyPagerAdapter);
		lPager.setOnPageChangeListener(new MyOnPagerChangerListener());
 
		// The popup is sized to its content. A background drawable together with outside-touchable
		// and focusable lets a tap outside, or back, dismiss it.
		pop = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.transparent)));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

	}

	
	protected void setTosBottom(){
		ats_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A popup that is already showing is dismissed first, so each tap shows it once,
				// centered on the window.
				if(pop!=null&&pop.isShowing())
					pop.dismiss();
				pop .showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		main_scroll_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the strip: hiding plays scroll_from_left and showing plays
				// scroll_to_right, and the button image flips. The choice is stored in
				// AppContext.isOpenTos, which onResume reads to restore the strip's visibility.
				if(ats_message.getVisibility()==View.VISIBLE){
					main_scroll_btn_more.setImageResource(R.mipmap.btn_tos_off);
					Animation animation=AnimationUtils.loadAnimation(ABaseActivity.this, R.anim.scroll_from_left);
					ats_message.setAnimation(animation);
					animation.startNow();
					ats_message.setVisibility(View.GONE);
					AppContext.isOpenTos=false;
				}else{
					main_scroll_btn_more.setImageResource(R.mipmap.btn_tos_on);
					Animation animation=AnimationUtils.loadAnimation(ABaseActivity.this, R.anim.scroll_to_right);
					ats_message.setAnimation(animation);
					animation.startNow();
					ats_message.setVisibility(View.VISIBLE);
					AppContext.isOpenTos=true;
				}
			}
		});
	}
	/**
	 * Pages come from a list the caller owns, and getCount follows its current size.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> views;
		public MyPagerAdapter(List<View> list) {
		       super();
		       views = list;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		      ((ViewPager) container).removeView((View) object);
		}
		@Override
		public int getCount() { 
		      return views.size();
		}
 
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		      ((ViewPager) container).addView(views.get(position));
		      // The page view itself is the key object, which is why isViewFromObject compares by
		      // identity.
		      return views.get(position);
		}
	 
		@Override
		public boolean isViewFromObject(View view, Object object) { 
		      return view == object;
		}
	}
	private class MyOnPagerChangerListener implements ViewPager.OnPageChangeListener {
		int one = viewOffset * 2 + imgWidth;
		@Override
		public void onPageScrollStateChanged(int state) {
 
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		}
		@Override
		public void onPageSelected(int position) {
			// setCurrentDot reads currentPositionBase as the previously selected page, so it must
			// run before this assignment.
			setCurrentDot(position);
			currentPositionBase = position;
   
		}
	}
	private void setCurrentDot(int positon) {
		// Out-of-range or unchanged positions are ignored. Otherwise, moving from page 0 to 2 sets
		// dot 2 to the white1 image and resets dot 0 to white2.
		if (positon < 0 || positon > views.size() - 1
				|| currentPositionBase == positon) {						
			return;
		}
		dots[positon].setImageResource(R.mipmap.dot_page_tip_white1);
		dots[currentPositionBase].setImageResource(R.mipmap.dot_page_tip_white2);
		currentPositionBase = positon;
	}
	
	@Override
	protected void onResume() { 
		// Refreshes at most once per 30,000 ms. systime is reset at the end of the thread even
		// when the fetch fails, so a failure also waits the full interval.
		if ((System.currentTimeMillis()-AppContext.systime)>30*1000) {
			final Thread thread = new Thread() {
	            public void run() {
	            Message msg = new Message();
	               try {
	            		HashMap<String, String> map = new HashMap<String, String>();
	           			PostRequest postRequest = new PostRequest(null, false);
						String result = postRequest.newDoReq("http://transit-info.example:8080/SHSubway/getTos", map);
	           			IJSONObject resultObj = new IJSONObject(result);
	           			int status = resultObj.getInt("status");
	           			// Only status 0 carries the encrypted content field.
	           			if (status == 0) {        
	           				String contentEncypt = resultObj.getString("content");
	           				// The content is AES-encrypted; the decrypted text is itself JSON with
	           				// a state code and a content array.
	           				String contentResult = AESUtil.Decrypt(contentEncypt, "REPLACE_WITH_KEY");
	           				System.out.println("=========================contentResult:"+contentResult);
	           				IJSONObject jsontosed=new IJSONObject(contentResult);
							int state=jsontosed.getInt("state");
							if(state==0) {
								JSONArray jsonArray=jsontosed.getJSONArray("content");
								List<JSONObject> items = JsonRpcUtils.resolveJsonArray(jsonArray);
								Iterator<JSONObject> it = items.iterator();
								// An empty where clause deletes all stored TosBean rows before the
								// new ones are saved. If parsing fails partway, only the items
								// saved so far remain.
								fdb.deleteByWhere(TosBean.class, "");
								while (it.hasNext()) {
									JSONObject tosJson = it.next();
									TosBean tosBean=new TosBean();
									tosBean.setBs(tosJson.getString("bs"));
									tosBean.setType(tosJson.getString("cType"));
									tosBean.setEs(tosJson.getString("es"));
									tosBean.setLine(tosJson.getString("line"));
									tosBean.setMemo(tosJson.getString("memo"));
									tosBean.setRunDate(tosJson.getString("runDate"));
									// Items whose bs or es equals "1158" are not saved.
									if (!(tosBean.getBs().equals("1158")||tosBean.getEs().equals("1158"))) {
										fdb.save(tosBean);
									}
								}
							}
	           			} 
	           		} 
	               catch (Exception e) {
	           			// Any network, decrypt or parse error is printed and swallowed, and the
	           			// stored rows are left as they are at that point.
	           			e.printStackTrace();
	           		}
	               AppContext.systime=System.currentTimeMillis();
	            }
	        };
	        // The fetch runs off the UI thread and this resume does not wait for it, so new rows
	        // first appear at a later resume.
	        thread.start();
		}
		if(AppContext.isOpenTos){
			ats_message.setVisibility(View.VISIBLE);
		}else{
			ats_message.setVisibility(View.GONE);
		}
		// Reads distinct memo/type pairs with a non-empty memo from whatever is currently stored.
		List tlist = fdb.findSQL(TosBean.class, "select distinct memo,type from com_zenvono_bean_TosBean where memo <> ''");
		// Cleared so that AppContext.setScrollView refills it. initDots then builds matching dots,
		// and the adapter is notified of the new page count.
		views.clear();
		AppContext.setScrollView(tlist, ats_message, getWindowManager(), this,
				views, mInflater);
		initDots();
		mMyPagerAdapter.notifyDataSetChanged();
		// 页面统计
		if(title != null) {pageTitle = title.getText().toString();
		}else if(getLocalClassName().equals("activity.HomeActivity")) {
			pageTitle = "首页";
		}
		MobclickAgent.onPageStart(pageTitle);
		Log.e("title", "onResume----title= "+pageTitle);
		// super.onResume runs only after the strip and analytics setup above.
		super.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
		if(title != null)
		MobclickAgent.onPageEnd(pageTitle);
		
		Log.e("title", "onPause----title= "+pageTitle);
	}
    
	@Override
	protected void onDestroy() { 
		super.onDestroy();

	}
	/**
	 * Finishes the activity when the view is title_left; any other id does nothing.
	 */
	public void onClickLeftTitleButton(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:

		}
	}
	
	/**
	 * Takes a string resource id; the String overload below takes the text directly.
	 */
	protected void initTitle(int name) {
		title = (TextView) findViewById(R.id.title);
		title.setText(name);
	}

	/**
	 * set titlebar title
	 */
	protected void initTitle(String name) {
		title = (TextView) findViewById(R.id.title);
		title.setText(name);
	}

	/**
	 * Shows the left button and gives it a listener and a background resource.
	 */
	protected void initLeft(int resId, View.OnClickListener listener) {
		title_left = (ImageView) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(listener);
		title_left.setBackgroundResource(resId);
	}

	protected void initRight(View.OnClickListener listener) {
		title_right = (ImageView) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(listener);
	}

	protected void initRight(int resId, View.OnClickListener listener) {
		// Finds the view, shows it and sets the listener before the background is applied.
		initRight(listener);
		title_right.setBackgroundResource(resId);
	}
	protected void initDots() { 
		LinearLayout ll =(LinearLayout)  popview.findViewById(R.id.ll);   
		// Builds one dot per current page in ll, all unselected, after removing the old dots.
		dots = new ImageView[views.size()];
		// 循环取得小点图片
		ll.removeAllViews(); 
		for (int i = 0; i < views.size(); i++) {
			dots[i] = new ImageView(this);
			dots[i].setImageResource(R.mipmap.dot_page_tip_white2);
			dots[i].setPadding(0, 10, 10, 0);
			ll.addView(dots[i]);
		}
		// 设置选中的tip的背景
		if (currentPositionBase >= dots.length)
			currentPositionBase = Math.max(dots.length - 1, 0);
		if (dots.length != 0)
		dots[currentPositionBase].setImageResource(R.mipmap.dot_page_tip_white1);
	}
	public class ExHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	}
}
