/*
 * Lists StationPointFSort search results, one row per station, showing its getName_cn text and one
 * icon for each id in its comma-separated line string. Rows are recycled through a ViewCache tag.
 * The icon strip is cleared and rebuilt on every bind.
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
import com.zenvono.bean.StationPointFSort;
import com.zenvono.config.LinePic;
import com.zenvono.util.CommonUtils;

import java.util.List;

import universalimageloader.core.DisplayImageOptions;

public class SearchAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private DisplayImageOptions options; // 缓存
	private List<StationPointFSort> mStationPointFSorts;

	public SearchAdapter(Context context,
			List<StationPointFSort> mStationPointFSorts) {

		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mStationPointFSorts = mStationPointFSorts;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size and items are read straight from the list passed to
		// the constructor on every call.
		return mStationPointFSorts.size();
	}

	@Override
	public Object getItem(int position) {
		return mStationPointFSorts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.line_list_item5, null);
			viewCache = new ViewCache();
			viewCache.station_tv = (TextView) convertView
					.findViewById(R.id.station_tv);

			viewCache.line_info_icon_layout = (LinearLayout) convertView
					.findViewById(R.id.line_info_icon_layout);
			convertView.setTag(viewCache);
		}else{
			viewCache=(ViewCache) convertView.getTag();
		}


		// Bind the data efficiently with the holder. 名称
		viewCache.station_tv.setText(mStationPointFSorts.get(position)
				.getName_cn());
		String linestr = mStationPointFSorts.get(position).getLines();

		// Without clearing, a recycled row would keep its earlier station's icons. For example,
		// "2,10" yields two icons, line02 and line10, and any part that is not an integer throws
		// NumberFormatException.
		viewCache.line_info_icon_layout.removeAllViews();
		if (linestr.contains(",")) {
			String[] lines = linestr.split(",");
			for (int i = 0; i < lines.length; i++) {
				int lineId = Integer.parseInt(lines[i]);
				addImageToStationLineLayout(context,
						viewCache.line_info_icon_layout, lineId);

			}
		} else {
			int lineId = Integer.parseInt(linestr);
			addImageToStationLineLayout(context,
					viewCache.line_info_icon_layout, lineId);
		}

		return convertView;
	}

	/**
	 * Appends a 40 by 30 dp icon with a 5 px left margin to the given layout. An id whose decimal
	 * form is not two digits gets a leading zero, so 7 maps to line07.
	 */
	private void addImageToStationLineLayout(Context context,
			LinearLayout layout, int lineId) {
		ImageView lineIcon = new ImageView(context);
		LinearLayout.LayoutParams mRLParam = new LinearLayout.LayoutParams(
				CommonUtils.dip2px(
						context.getResources(), 40),
				CommonUtils.dip2px(
						context.getResources(), 30));
		mRLParam.setMargins(5, 0, 0, 0);
		lineIcon.setLayoutParams(mRLParam);
		String lineIdString = "" + lineId;
		lineIcon.setImageResource(LinePic.valueOf(
				"line" + (lineIdString.length() != 2 ? ("0" + lineId)
						: lineIdString)).getLinePic());
		layout.addView(lineIcon);
	}

	class ViewCache {
		private TextView station_tv;
		private LinearLayout line_info_icon_layout;
	}
}
