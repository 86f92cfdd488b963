/*
 * Shows the user's saved stations and saved start-to-end routes on two swipeable pages, each
 * holding one list. onCreate inflates both pages once and wires the pager. onResume reloads both
 * collections from fdb and rebuilds the adapters, so the lists match the stored data each time the
 * screen returns. Two tab labels and the pager stay in step: tapping a label moves the pager,
 * swiping reaches onPageSelected, and both paths reset the labels with setDefuat before marking
 * the chosen one red on white. Tapping a row opens the station detail screen or the route planning
 * result screen for that entry.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.bean.CollectionRide;
import com.zenvono.bean.CollectionStation;
import com.zenvono.bean.StationPointF;
import com.zenvono.config.LinePic;
import com.zenvono.util.CommonUtils;
import com.zenvono.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends ABaseActivity {

	private Dialog mmDialog; 
	private LayoutInflater mInflater;
	private View stationView;
	private View routeView;
	/**
	 * Selected page index: 0 is the route list and 1 is the station list, written by both the tab
	 * click handler and onPageSelected.
	 */
	private int currentPosition = 0;// 默认为路线查询
	public ViewPager lPager;
	public List<View> views;
	private TextView mStationViewtv;
	private TextView mRouteViewtv;
	private XListView mStationListView;
	private XListView routeViewListView;
	private RAdapter mStationAdapter;
	private RAdapter2 mrouteAdapter;
	private List<CollectionStation> mCollectionList = new ArrayList<CollectionStation>();
	private List<CollectionRide> mCollectionRideList = new ArrayList<CollectionRide>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_collection);
		setTitle();
		// initView has to run before onResume, because initData searches for list views inside
		// stationView and routeView, which are created here.
		initView();
		setTosBottom();
	}
	private void setTitle() {
		initCommonTitle();
		title_left.setOnClickListener(onclick);
		title.setText("收藏");
	}


	private int viewOffset;
	private int imgWidth;
	private void initView() {
		mStationViewtv=(TextView)findViewById(R.id.mStationViewtv);
		mRouteViewtv=(TextView)findViewById(R.id.mRouteViewtv);
		
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		views = new ArrayList<View>();
		// Both pages inflate the same pager_view layout, so each carries its own list with id
		// mListView; initData finds each list by searching inside its own page view.
		stationView = mInflater.inflate(R.layout.pager_view, null);
		routeView  = mInflater.inflate(R.layout.pager_view, null);
		// The add order fixes the page indices: routeView is page 0 and stationView is page 1,
		// matching the indices that the click handler and onPageSelected pair with mRouteViewtv
		// and mStationViewtv.
		views.add(routeView);
		views.add(stationView);
		lPager = (ViewPager) findViewById(R.id.vPager);
		lPager.setAdapter(new MyPagerAdapter(views));
		lPager.setOnPageChangeListener(new MyOnPagerChangerListener());
	}
	/**
	 * Serves a fixed list of prebuilt page views. instantiateItem attaches the view at the given
	 * position and returns that same view as the page key, which is why isViewFromObject can
	 * compare by identity.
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
			switch (arg0) {
			case 0:
				currentPosition = 0;
				setDefuat();
				mRouteViewtv.setTextColor(getResources().getColor(R.color.red));
				mRouteViewtv.setBackgroundColor(getResources().getColor(R.color.white));
				break;
			case 1:
				setDefuat();
				currentPosition = 1;
				mStationViewtv.setTextColor(getResources().getColor(R.color.red));
				mStationViewtv.setBackgroundColor(getResources().getColor(R.color.white));
				break;
			}
		}
	}

	/**
	 * Resets both tab labels to white text on a transparent background; every caller runs it
	 * before colouring the selected label, so only one label stays highlighted.
	 */
	private void setDefuat(){
		mRouteViewtv.setTextColor(getResources().getColor(R.color.white));
		mRouteViewtv.setBackgroundColor(getResources().getColor(R.color.transparent));
		mStationViewtv.setTextColor(getResources().getColor(R.color.white));
		mStationViewtv.setBackgroundColor(getResources().getColor(R.color.transparent));
	}
	@Override
	public void onResume() {
		// Reloading before super.onResume on every resume keeps the lists in step with fdb
		// whenever the activity comes back to the foreground.
		initData();
		super.onResume();
	}

	@Override
	public void onPause() {
		  super.onPause();
	}

	private void initData() {
		// Clearing first stops repeated resumes from appending the same records again to these
		// lists.
		mCollectionList.clear();
		mCollectionRideList.clear();
		mStationViewtv.setOnClickListener(onclick);
		mRouteViewtv.setOnClickListener(onclick);
		//查询所有车站收藏
		mCollectionList.addAll(fdb.findAll(CollectionStation.class));
		// The adapter keeps a reference to mCollectionList itself, so it shows whatever that list
		// holds when rows are drawn.
		mStationAdapter = new RAdapter(this,mCollectionList);
		mStationListView=(XListView)stationView.findViewById(R.id.mListView);
		mStationListView.setAdapter(mStationAdapter);
		// Pull-to-load and pull-to-refresh are switched off because the whole collection arrives
		// in one findAll call.
		mStationListView.setPullLoadEnable(false);
		mStationListView.setPullRefreshEnable(false);
		//查询所有路线收藏
		mCollectionRideList.addAll(fdb.findAll(CollectionRide.class));
		mrouteAdapter = new RAdapter2(this,mCollectionRideList);
		routeViewListView=(XListView)routeView.findViewById(R.id.mListView);
		routeViewListView.setAdapter(mrouteAdapter);
		routeViewListView.setPullLoadEnable(false);
		routeViewListView.setPullRefreshEnable(false);
	}
	/**
	 * Shared by both tab labels and the title's left button. A label tap moves the pager to its
	 * page; when the page actually changes, onPageSelected also fires and applies the same colours
	 * again.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.mStationViewtv:
				setDefuat();
				lPager.setCurrentItem(1);
				currentPosition = 1;
				mStationViewtv.setTextColor(getResources().getColor(R.color.red));
				mStationViewtv.setBackgroundColor(getResources().getColor(R.color.white));
				break;
				case R.id.mRouteViewtv:
					currentPosition = 0;
					lPager.setCurrentItem(0);
					setDefuat();
					mRouteViewtv.setTextColor(getResources().getColor(R.color.red));
					mRouteViewtv.setBackgroundColor(getResources().getColor(R.color.white));
					break;
			case R.id.title_left:
				finish();
				break;
			}
		}

	};

	/**
	 * Builds a 30dp square line badge for a line number. The number becomes text and gets a
	 * leading zero when it is not two characters long, so 3 becomes "03" and looks up
	 * LinePic.transferline03, while 12 stays "12". LinePic.valueOf throws IllegalArgumentException
	 * when no constant has that name.
	 */
	private ImageView addImageToStationLineLayout(int stationlineId) {
		ImageView imageView = new ImageView(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				CommonUtils.dip2px(getResources(), 30), CommonUtils.dip2px(
						getResources(), 30));
		// This margin is 5 raw pixels, while the width and height above are converted from dp.
		params.rightMargin = 5;
		imageView.setLayoutParams(params);
		String temp = stationlineId + "";
		if (temp.length() != 2) {
			temp = "0" + temp;
		}
		imageView.setImageResource(LinePic.valueOf("transferline" + temp)
				.getLinePic());
		return imageView;
	}
	/**
	 * Adapter for saved stations: each row shows one badge per line serving the station, followed
	 * by the station's name.
	 */
	private class RAdapter extends BaseAdapter {
		private List<CollectionStation> mCollectionList = new ArrayList<CollectionStation>();
		public RAdapter(Activity context,
				List<CollectionStation> mCollectionList) {
			this.mCollectionList = mCollectionList;
		}

		@Override
		public int getCount() {
			return mCollectionList != null ? mCollectionList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mCollectionList != null ? mCollectionList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewCache viewCache;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.line_list_item2, null);
				viewCache = new ViewCache(convertView);
				viewCache.item_ll = (LinearLayout) convertView
						.findViewById(R.id.item_ll);
				viewCache.info = (TextView) convertView
						.findViewById(R.id.item_info);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			// A recycled row still carries the badges from its previous station. This keeps only
			// the last child (the name; badges go in before it) and drops the rest before new badges are added.
			viewCache.item_ll.removeViews(0, viewCache.item_ll.getChildCount()-1);
			// A three-character station id is padded to four, so "123" becomes "0123", before it
			// is used as a key into AppContext.mStationPointFMap.
			String num = mCollectionList.get(position).getStatId();
			if (num.length() == 3) {
				num = "0" + num;
			}
			
			// The looked-up point supplies both the comma-separated line list and the name shown
			// in the row.
			StationPointF sp = AppContext.mStationPointFMap.get(num);
			String lineString = sp.lines;
			// Each badge is inserted at index 0, so badges appear in reverse of the listed order,
			// ahead of the name: "1,4" gives badge 4, then badge 1, then the name. A single line
			// without a comma takes the else branch.
			if (lineString.contains(",")) {
				String[] s = lineString.split(",");
				for (int j = 0; j < s.length; j++) {
					lineString = s[j];
					int lineStringInt = Integer.parseInt(lineString);
					viewCache.item_ll.addView(
							addImageToStationLineLayout(lineStringInt), 0);
				}
			} else {
				int lineStringInt = Integer.parseInt(lineString);
				viewCache.item_ll.addView(
						addImageToStationLineLayout(lineStringInt), 0);
			}
			viewCache.info.setText(sp.name_cn);
			
			
			// The position is stored in the cache held by the row's tag, so a click on a recycled
			// row reads the index of the item the row shows now.
			viewCache.index = position;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewCache vc = (ViewCache) v.getTag();
					Intent intent = new Intent();
					// The detail screen receives the stored id as saved, not the zero-padded key
					// used for the map lookup above.
					intent.putExtra("id", mCollectionList.get(vc.index).getStatId());
					//进入车站页面
					intent.setClass(CollectionActivity.this, LifeStationInfoActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewCache {
			private View baseView;
			private TextView info;
			private LinearLayout item_ll;
			private int index;
			public ViewCache(View baseView) {
				this.baseView = baseView;
			}

		}

	}
	/**
	 * Adapter for saved routes: each row shows the start name after "从" (from) and the end name
	 * after "到" (to).
	 */
	private class RAdapter2 extends BaseAdapter {
		private List<CollectionRide> mCollectionRideList = new ArrayList<CollectionRide>();
		public RAdapter2(Activity context,
				List<CollectionRide> mCollectionRideList) {
			this.mCollectionRideList = mCollectionRideList;
		}

		@Override
		public int getCount() {
			return mCollectionRideList != null ? mCollectionRideList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mCollectionRideList != null ? mCollectionRideList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewCache viewCache;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.line_list_item3, null);
				viewCache = new ViewCache(convertView);
				viewCache.item_ll = (LinearLayout) convertView
						.findViewById(R.id.item_ll);
				viewCache.info1 = (TextView) convertView
						.findViewById(R.id.item_info1);
				viewCache.info2 = (TextView) convertView
						.findViewById(R.id.item_info2);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			viewCache.info1.setText("从"+mCollectionRideList.get(position).getIo_name());
			viewCache.info2.setText("到"+mCollectionRideList.get(position).getOi_name());
			
			
			viewCache.index = position;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewCache vc = (ViewCache) v.getTag();
					Intent intent = new Intent();
					// The planning result screen receives type "ex", a title, and the saved start
					// and end station ids and names of the tapped route.
					intent.putExtra("type", "ex");
					intent.putExtra("title", "线路规划");
					intent.putExtra("startId", mCollectionRideList.get(vc.index).getIo_stat());
					intent.putExtra("endId", mCollectionRideList.get(vc.index).getOi_stat());
					intent.putExtra("startName", mCollectionRideList.get(vc.index).getIo_name());
					intent.putExtra("endName", mCollectionRideList.get(vc.index).getOi_name());
					intent.setClass(CollectionActivity.this, TravelPlanResultActivity.class);
					startActivity(intent);
					
				}
			});
			return convertView;
		}
		class ViewCache {
			private View baseView;
			private TextView info1;
			private TextView info2;
			private LinearLayout item_ll;
			private int index;
			public ViewCache(View baseView) {
				this.baseView = baseView;
			}

		}

	}
}
