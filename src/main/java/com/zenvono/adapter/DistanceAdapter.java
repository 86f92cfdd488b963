/*
 * Shows one row per FacilityInfo, with the station name followed by one line icon per line code in
 * the station's comma-separated lines string. getView reuses rows through a ViewCache tag and
 * rebuilds the icon strip on every bind. addImageToStationLineLayout turns each code into a padded
 * enum name and adds a sized ImageView.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.FacilityInfo;
import com.zenvono.config.LinePic;
import com.zenvono.util.CommonUtils;

import java.util.ArrayList;

import universalimageloader.core.DisplayImageOptions;

public class DistanceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<FacilityInfo> mFacilityInfos;
	private Context context;
	private DisplayImageOptions options;

	public DistanceAdapter(Context context, ArrayList<FacilityInfo> facilityInfos) {
		this.context = context;
		mInflater = LayoutInflater.from(context);

		mFacilityInfos = facilityInfos;
	}

	@Override
	public int getCount() {
		return mFacilityInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mFacilityInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache viewCache = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.line_list_item6, null);

			viewCache = new ViewCache();
			viewCache.station_tv = (TextView) convertView
					.findViewById(R.id.station_tv);

			viewCache.line_info_icon_layout = (LinearLayout) convertView
					.findViewById(R.id.line_info_icon_layout);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		viewCache.station_tv.setText(mFacilityInfos.get(position)
				.getStationname());
		// lines must hold decimal integers separated by commas; an empty or non-numeric entry
		// makes Integer.parseInt throw NumberFormatException.
		String lines = mFacilityInfos.get(position).getLines();
		// Recycled rows still hold the previous station's icons, so they are cleared before new
		// ones are added.
		viewCache.line_info_icon_layout.removeAllViews();
		if (lines.contains(",")) {
			String[] linkLines = lines.split(",");
			for (int i = 0; i < linkLines.length; i++) {
				int lineCode = Integer.parseInt(linkLines[i]);
				addImageToStationLineLayout(context,
						viewCache.line_info_icon_layout, lineCode);
			}

		} else {
			int lineCode = Integer.parseInt(lines);
			addImageToStationLineLayout(context,
					viewCache.line_info_icon_layout, lineCode);
		}
		return convertView;
	}

	/**
	 * Each icon is 40x30 dp, converted to pixels, with a 5-pixel left margin. Codes whose decimal
	 * form is not two characters get a leading zero: 3 becomes "line03", while 12 stays "line12".
	 */
	private void addImageToStationLineLayout(Context context,
			LinearLayout linearLayout, int lineCode) {
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				CommonUtils.dip2px(context.getResources(), 40),
				CommonUtils.dip2px(context.getResources(), 30));
		params.setMargins(5, 0, 0, 0);
		imageView.setLayoutParams(params);
		String simpleCode = lineCode + "";
		if (simpleCode.length() != 2) {
			simpleCode = "0" + lineCode;
		}
		int linePic = LinePic.valueOf("line" + simpleCode).getLinePic();
		imageView.setImageResource(linePic);
		linearLayout.addView(imageView);
	}

	class ViewCache {
		private TextView station_tv;
		private LinearLayout line_info_icon_layout;
	}
}
