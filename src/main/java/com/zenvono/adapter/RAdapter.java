/*
 * Binds each ShopInfo to a list row that shows a cached image, a bold title, an address, a station
 * name and a strip of line icons. A tap on the row opens Html5Activity for the shop's link.
 * getView inflates a row only once and keeps its child views in a ViewCache stored as the view
 * tag, then refills every field on each call. Line icons come from the station's comma-separated
 * line list, looked up through DatabaseHelper, or from the last two characters of the shop's own
 * line id when the station id is empty.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.activity.Html5Activity;
import com.zenvono.bean.ShopInfo;
import com.zenvono.bean.Station;
import com.zenvono.config.LinePic;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.util.CommonUtils;

import java.util.List;

import universalimageloader.core.DisplayImageOptions;
import universalimageloader.core.ImageLoader;

public class RAdapter extends ArrayAdapter<ShopInfo> {

	// 获取上下文
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Image options shared by all rows: stub, empty and error images, memory and disk caching, and
	 * RGB_565 bitmaps at two bytes per pixel.
	 */
	private DisplayImageOptions options; // 缓存

	public RAdapter(Context context, List<ShopInfo> objects) {
		super(context, 0, objects);
		this.context=context;
		mInflater = LayoutInflater.from(context);

		// 缓存
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_stub)
				.showImageForEmptyUri(R.mipmap.ic_empty)
				.showImageOnFail(R.mipmap.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewCache viewCache;

		// A row is inflated only when no recycled view is offered, so each field below must be set
		// on every call to replace the previous item's values.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.favitor_shop_item, null);

			viewCache = new ViewCache();
			viewCache.shop_image_item = (ImageView) convertView
					.findViewById(R.id.shop_image_item);
			viewCache.shop_title_item = (TextView) convertView
					.findViewById(R.id.shop_title_item);
			viewCache.shop_time_item = (TextView) convertView
					.findViewById(R.id.shop_time_item);
			viewCache.shop_address_item = (TextView) convertView
					.findViewById(R.id.shop_address_item);
			viewCache.shop_station_name = (TextView) convertView
					.findViewById(R.id.shop_station_name);
			
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		ShopInfo shopInfo = getItem(position);

		// 加载图片
		ImageLoader.getInstance().displayImage(
				"http://app.metro.example:8080" + shopInfo.getImageUrl(),
				viewCache.shop_image_item, options);

		/*
		 * 获取店铺名称、营业时间、地址
		 */
		viewCache.shop_title_item.setText(shopInfo.getTitle());

		RAdapter.setTextBold(viewCache.shop_title_item);

		viewCache.shop_time_item.setText(shopInfo.getBegintime() + " ~ "
				+ shopInfo.getEndtime());
		// The hours text is still set, but INVISIBLE keeps its space in the row without drawing
		// it.
		viewCache.shop_time_item.setVisibility(View.INVISIBLE);

		viewCache.shop_address_item.setText(shopInfo.getAddress());

		/*
		 * 显示甬准出的线路图标
		 */
		String stationIds = shopInfo.getStatid();
		LinearLayout shop_station_lines_icon = (LinearLayout) convertView
				.findViewById(R.id.shop_station_lines);
		// A recycled row still holds the icons of its earlier item, so the strip is emptied before
		// new icons are added.
		shop_station_lines_icon.removeAllViews();
		// A non-empty id drives the icons from the station's line list: for example, "1,3" gives
		// two icons, line01 and line03.
		if (!stationIds.equals("")) {

			Station station = DatabaseHelper.getInstance().getStationById(
					stationIds);
			viewCache.shop_station_name.setText(station.getName_cn());
			
			String lineIdString  = station.lines;
			if (lineIdString.contains(",")) {
				String[] lineIds = lineIdString.split(",");
				for (int i = 0; i < lineIds.length; i++) {
					shop_station_lines_icon
							.addView(addImageToStationLineLayout(Integer
									.parseInt(lineIds[i])));
				}
			} else {
				shop_station_lines_icon
						.addView(addImageToStationLineLayout(Integer
								.parseInt(lineIdString)));
			}
		

		}else{
			// With no station, the name is cleared and one icon is built from the last two
			// characters of the line id: "0102" gives "02", parsed to 2, then line02. The id needs
			// at least two characters or substring throws.
			viewCache.shop_station_name.setText("");
			String lineid = shopInfo.getLineid();
			shop_station_lines_icon.addView(addImageToStationLineLayout(Integer
					.parseInt(lineid.substring(lineid.length()-2, lineid.length()))));
		}

		
		// The link is kept on the holder so that the listener reads the link of the item bound
		// now, not the item from when the view was created.
		viewCache.linkUrl = shopInfo.getLinkUrl();
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A null or blank link makes the tap do nothing. Otherwise the shown title and the
				// link, joined to the fixed server prefix, are sent as the title and url extras.
				ViewCache holder = (ViewCache) v.getTag();
				if(holder.linkUrl!=null&&!holder.linkUrl.trim().equals("")){
					Intent intent=new Intent();
					intent.putExtra("title", ""+holder.shop_title_item.getText().toString());
					intent.putExtra("url", "http://app.metro.example:8080"+holder.linkUrl);
					intent.setClass(context,Html5Activity.class);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Builds a 30 by 30 dp icon with a 5 px right margin, and adds a zero to any id that is not
	 * two digits long: 3 becomes line03 and 12 stays line12. Enum.valueOf throws
	 * IllegalArgumentException when no constant has that name.
	 */
	private ImageView addImageToStationLineLayout(int lineId) {
		ImageView lineIcon = new ImageView(context);
		LinearLayout.LayoutParams mRLParam = new LinearLayout.LayoutParams(
				CommonUtils.dip2px(
						context.getResources(), 30),
				CommonUtils.dip2px(
						context.getResources(), 30));
		mRLParam.setMargins(0, 0, 5, 0);
		lineIcon.setLayoutParams(mRLParam);
		String lineIdString = "" + lineId;
		lineIcon.setImageResource(LinePic.valueOf(
				"line" + (lineIdString.length() != 2 ? ("0" + lineIdString)
						: lineIdString)).getLinePic());
		return lineIcon;

	}

	class ViewCache {
		private ImageView shop_image_item;
		private TextView shop_title_item;
		private TextView shop_time_item;
		private TextView shop_address_item;
		private TextView shop_station_name;
		private String linkUrl;
	}

	public static void setTextBold(TextView textView) {
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.getPaint().setFakeBoldText(true);
	}

}
