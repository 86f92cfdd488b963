/*
 * Renders one row per IdeasPlan stop of a planned route, inflating a fresh row on each call. A
 * station id may carry a line id after a comma, and both are zero-padded to four digits. The first
 * two digits of the station id choose the line image and the colours drawn by PlanChildView. Type
 * 1 rows show direction, wait and walking transfer time, type 2 rows show route totals, and the
 * rest show plain stops.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.IdeasPlan;
import com.zenvono.config.Constants;
import com.zenvono.config.LinePic;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.widget.PlanChildView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IdeasAdapter extends BaseAdapter {

	public List<IdeasPlan> mList; // 规划
	private Map<String, String> mMapLinePath;
	private Map<String, String> mMapLineTimePass;
	private String listTime;
	AdapterView.OnItemClickListener picOnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	};
	private LayoutInflater mInflater;
	private Context pContext;

	/**
	 * A null list is replaced by an empty one, so getCount returns 0 rather than throwing.
	 * mapLinePath maps station ids to direction names; mapLineTimePass maps padded line ids to
	 * wait minutes.
	 */
	public IdeasAdapter(Context context, List<IdeasPlan> list,
			Map mapLinePath, Map<String, String> mapLineTimePass,
			String listTime) {
		this.listTime = listTime;
		pContext = context;
		mMapLinePath = mapLinePath;
		mMapLineTimePass = mapLineTimePass;
		mInflater = LayoutInflater.from(context);
		if (list != null) {
			mList = list;
		} else {
			mList = new ArrayList<IdeasPlan>();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No view is recycled; every call inflates a new row, so the holder only groups this
		// call's lookups.
		convertView = mInflater.inflate(R.layout.idea_child_item, null);
		ViewHolder holder = new ViewHolder();
		holder.plan_child_image = (ImageView) convertView
				.findViewById(R.id.plan_child_image);
		holder.plan_child_direction = (TextView) convertView
				.findViewById(R.id.plan_child_direction);
		holder.plan_child_pass_time = (TextView) convertView
				.findViewById(R.id.plan_child_pass_time);
		holder.plan_child_stationname = (TextView) convertView
				.findViewById(R.id.plan_child_stationname);
		holder.plan_child_time = (TextView) convertView
				.findViewById(R.id.plan_child_time);
		holder.plan_child_pormt = (PlanChildView) convertView
				.findViewById(R.id.plan_child_pormt);
		String lineId = "";
		IdeasPlan childBean = mList.get(position);
		String stationId = mList.get(position).getStatId();
		// For "215,123" stationId becomes "215" and lineId "0123"; without a comma lineId stays
		// empty.
		if (mList.get(position).getStatId().indexOf(",") >= 0) {
			stationId = childBean.getStatId().split(",")[0];
			lineId = childBean.getStatId().split(",")[1];
			if (lineId.length() == 3) {
				lineId = "0" + lineId;
			}
		}
		// first two digits of the zero-padded station id give the line number
		String lineCodeLong = (stationId.length() == 3 ? "0" + stationId
				: stationId).substring(0, 2);
		// The texts read "<direction> direction", "in N minutes" and "transfer about N minutes".
		if (mMapLinePath.containsKey(stationId)
				&& mList.get(position).getType() == 1) {
			holder.plan_child_direction.setText(mMapLinePath.get(stationId)
					+ "方向");
			if (position != 0) {
				holder.plan_child_pass_time.setText(mMapLineTimePass
						.get(lineId) + "分钟后");
				ArrayList<String> changeLine = new ArrayList<String>();
				changeLine.add(lineCodeLong);
				// A new DatabaseHelper looks up walking transfer time between the padded line id
				// and the two-digit line code.
				int timeFoot = new DatabaseHelper().getTransferFootTime(
						new String[] { lineId }, changeLine);
				holder.plan_child_time.setText("换乘约" + timeFoot + "分钟");
			} else {
				holder.plan_child_pass_time.setText("");
			}
		} else {
			holder.plan_child_time.setText("");
			holder.plan_child_direction.setText("");
			holder.plan_child_pass_time.setText("");
		}
		int[] colors = null;
		TextPaint paint = holder.plan_child_stationname.getPaint();
		if (mList.get(position).getType() == 1) {
			holder.plan_child_image.setImageResource(LinePic.valueOf(
					"transferline" + lineCodeLong).getLinePic());

			// Reference comparison, so only the row holding the list's first object draws the
			// single-colour "top" segment.
			if (mList.get(0) == childBean) {
				// Line codes index line_colors from 1: "01" picks index 0, so each code must lie
				// between 1 and the array length.
				colors = new int[] { Constants.line_colors[Integer
						.parseInt(lineCodeLong) - 1] };
				holder.plan_child_pormt.setColor(colors, "top");
			} else {
				// The previous row's station id supplies the incoming line's colour, so a middle
				// transfer segment shows both lines; for "1805,0215" this is "18".
				String linePanrent = mList.get(position - 1).getStatId()
						.split(",")[0];
				if (linePanrent.length() == 3) {
					linePanrent = "0" + linePanrent;
				}
				linePanrent = linePanrent.substring(0, 2);
				colors = new int[] {
						Constants.line_colors[Integer.parseInt(linePanrent) - 1],
						Constants.line_colors[Integer
								.parseInt(lineCodeLong) - 1] };
				holder.plan_child_pormt.setColor(colors, "middle");
			}
			paint.setFakeBoldText(true);
			// TextView.setTextSize(float) uses scaled pixels, so transfer station names grow with
			// the user's font setting.
			holder.plan_child_stationname.setTextSize(20);
		} else if (mList.get(position).getType() == 2) {
			holder.plan_child_pass_time.setText(listTime + "分钟后");
			// Reads "N stations in total, M transfers"; M is the number of direction entries minus
			// one.
			holder.plan_child_time.setText("共" + mList.size() + "站,换乘"
					+ (mMapLinePath.size() - 1) + "次");
			colors = new int[] { Constants.line_colors[Integer
					.parseInt(lineCodeLong) - 1] };
			holder.plan_child_pormt.setColor(colors, "bottom");
		} else {
			paint.setFakeBoldText(false);
			// Resource id 0 clears the image, since plain stops carry no line badge.
			holder.plan_child_image.setImageResource(0);
			colors = new int[] { Constants.line_colors[Integer
					.parseInt(lineCodeLong) - 1] };
			holder.plan_child_pormt.setColor(colors, "middle");
		}
		holder.plan_child_stationname.setText(childBean.getName());
		return convertView;
	}

	private static class ViewHolder {
		private TextView plan_child_stationname;
		private TextView plan_child_direction;
		private TextView plan_child_pass_time;
		private TextView plan_child_time;
		private ImageView plan_child_image;
		private PlanChildView plan_child_pormt;
	}
}
