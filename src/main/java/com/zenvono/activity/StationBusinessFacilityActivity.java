/*
 * Lists the child facility types of a parent FacilityType passed in the intent, for every station
 * that shares a given name. initData collects the ids of all stations with that name into one
 * comma-separated string and hands the child types to RAdapter. For each row, getView shows the
 * type's icon and name, then queries fdb for FacilityInfo records matching the type's ftid and any
 * of those station ids, and adds one text view per non-empty description. The id string and the
 * parent type are both set in initData and read later by the adapter.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.bean.FacilityType;
import com.zenvono.bean.Station;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.db.DatabaseOperator;
import com.zenvono.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import universalimageloader.core.DisplayImageOptions;
import universalimageloader.core.ImageLoader;

// 车站服务设施页面
public class StationBusinessFacilityActivity extends ABaseActivity {
	private Intent intentData;// 接收的intentData
	private ListView station_business_listview;
	private TextView business_empty_text;// 空提示
	LayoutInflater mInflater;

	private DatabaseOperator databaseOperator;// 离线数据库
	/**
	 * Built once in initData and inserted into each row's SQL; station ids 12 and 34 give "12,34".
	 */
	private StringBuffer statIdArr = new StringBuffer();// 服务设施的stationID

	private ArrayList<FacilityType> facilityTypes;// 子设施类型列表
	private String stationName;// 车站名称

	/**
	 * Set in initData only when the intent carries it, and the adapter is created only in that
	 * case, so getView can read its name.
	 */
	private FacilityType subFacilityType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_business_facility);
		// setTitle runs before initData, which overwrites the title text, and initView runs before
		// initData, which uses the empty-text view.
		setTitle();
		initView();
		initData();
		 this.setTosBottom();
	}

	// 标题
	private void setTitle() {
		initCommonTitle();
		title.setText("");
	}

	/**
	 * 标题左边按钮的点击事件处理函数。
	 */
	@Override
	public void onClickLeftTitleButton(View v) {
		// Only the title_left id closes the screen.
		if (v.getId() == R.id.title_left) {
			StationBusinessFacilityActivity.this.finish();
		}
	}

	private void initView() {
		business_empty_text = (TextView) findViewById(R.id.business_empty_text);
		station_business_listview = (ListView) findViewById(R.id.station_business_listview);
	}

	private void initData() {
		mInflater = LayoutInflater.from(StationBusinessFacilityActivity.this);
		facilityTypes = new ArrayList<FacilityType>();
		databaseOperator = new DatabaseOperator();
		intentData = getIntent();
		// Without a subFacilityType extra, no adapter is set and the empty text keeps the
		// visibility from the layout.
		Object object = intentData.getSerializableExtra("subFacilityType");
		stationName = intentData.getStringExtra("stationName");
		DatabaseHelper helper = new DatabaseHelper();
		ArrayList<Station> stations = helper.getStationsByNamecn(stationName);
		// A comma goes before every id except the first, so a single station yields just its id.
		for (int i = 0; i < stations.size(); i++) {
			if (i != 0) {
				statIdArr.append(",");
			}
			statIdArr.append(stations.get(i).stat_id);
		}
		if (object != null) {
			subFacilityType = (FacilityType) object;
			title.setText(subFacilityType.getName());
			// 获取子设施类型
			facilityTypes = subFacilityType.getFacilityTypes();
			// A null child list leaves the screen unchanged, while an empty one shows the empty
			// text.
			if (facilityTypes != null) {
				if (facilityTypes.size() != 0) {
					business_empty_text.setVisibility(View.GONE);
					RAdapter myAdapter = new RAdapter(
							StationBusinessFacilityActivity.this, facilityTypes);
					station_business_listview.setAdapter(myAdapter);
				} else {
					business_empty_text.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Adapter over the child types; each row's content comes partly from a database query run at
	 * bind time.
	 */
	private class RAdapter extends ArrayAdapter<FacilityType> {
		private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

		public RAdapter(Activity activity, ArrayList<FacilityType> types) {
			// Resource id 0 is passed because getView inflates its own layout and never falls back
			// to ArrayAdapter's default view creation.
			super(activity, 0, types);
			// RGB_565 decodes at 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.ic_stub) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.mipmap.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.mipmap.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.build();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FacilityType entity = getItem(position);
			ListItemView listItemView = null;
			// A new row stores its child views in a holder tag, and recycled rows reuse that tag
			// instead of searching the view tree again.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.station_business_facility_item, parent, false);
				listItemView = new ListItemView();
				listItemView.business_item_img = (ImageView) convertView
						.findViewById(R.id.business_item_img);
				listItemView.business_item_name = (TextView) convertView
						.findViewById(R.id.business_item_name);
				listItemView.business_item_content = (LinearLayout) convertView
						.findViewById(R.id.business_item_content);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// 修改图片的高度和宽度
			ViewGroup.LayoutParams params = listItemView.business_item_img
					.getLayoutParams();
			// The icon is resized to 42dp on every bind, for new and recycled rows alike.
			params.height = CommonUtils.dip2px(getResources(), 42);
			params.width = CommonUtils.dip2px(getResources(), 42);
			listItemView.business_item_img.setLayoutParams(params);
			// The entity's icon path is appended to a fixed server base URL, and options supply
			// the loading, empty and error images.
			ImageLoader.getInstance().displayImage(
					"http://images.transit.example:8080" + entity.getIcon(),
					listItemView.business_item_img, options);
			listItemView.business_item_name.setText(entity.getName());

			// 查询该类型在本站的设施信息
			listItemView.business_item_content.removeAllViews();
			// removeAllViews above is needed because recycled rows still hold the previous item's
			// text views, which would otherwise pile up. With ftid 5 and "12,34", the query
			// becomes ftid=5 and statId in (12,34).
			List<FacilityInfo> infos = fdb.findAllByWhere(FacilityInfo.class,
					"ftid=" + entity.getFtid() + " and statId in ("
							+ statIdArr + ")");
			for (int i = 0; i < infos.size(); i++) {
				FacilityInfo dbean = infos.get(i);
				String description = dbean.getDescription();
				// Null or empty descriptions add no text view.
				if (description != null && !"".equals(description)) {
					// 服务设施和商业设施要换行
					if (subFacilityType.getName().equals("\u670d\u52a1\u8bbe\u65bd")
							|| subFacilityType.getName().equals("\u5546\u4e1a\u8bbe\u65bd"))
						description = description.replace(",", "\n");
					// For the two parent names checked above, commas become line breaks first, so
					// "A,B" renders on two lines.
					TextView content = createTextView(description.trim());
					listItemView.business_item_content.addView(content);
				}
			}
			return convertView;
		}

		private class ListItemView {
			public ImageView business_item_img; // 图片
			public TextView business_item_name; // 设施类型名称
			public LinearLayout business_item_content; // 内容
		}
	}

	/**
	 * 动态创建TextView
	 */
	private TextView createTextView(String content) {
		// Padding is 2 pixels above and below, and setTextSize(18) is in sp.
		TextView text = new TextView(StationBusinessFacilityActivity.this);
		text.setPadding(0, 2, 0, 2);
		text.setTextColor(Color.BLACK);
		text.setTextSize(18);
		text.setText(content.trim());
		return text;

	}

	@Override
	public void onResume() {
		// Only delegates to the base class.
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
