/*
 * Shows one row per regular-run entry: a line icon plus up to five optional TableRows for run
 * time, end station and the texts from getStatInout, getStatInOnly and getStatOutOnly. getView
 * reuses row views through a ListItemView holder kept in the view tag. For each optional field it
 * either shows the row with its text or hides it with GONE. The list is held by reference from the
 * constructor. getCount and getItem treat a null list as empty, but getView reads it directly.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.StationDetailBean;
import com.zenvono.config.LinePic;

import java.util.ArrayList;

public class ReguRunNewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with the caller's list, which may be null.
	 */
	private ArrayList<StationDetailBean.ReguBean> reguRuns = new ArrayList<StationDetailBean.ReguBean>();
	/**
	 * A scratch value rewritten on every getView call; it carries nothing from one row to the
	 * next.
	 */
	private String lineid;

	public ReguRunNewAdapter(Context context,
			ArrayList<StationDetailBean.ReguBean> reguRuns) {
		this.context = context;
		this.reguRuns = reguRuns;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return reguRuns != null ? reguRuns.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return reguRuns != null ? reguRuns.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView holder = null;
		if (convertView == null) {
			holder = new ListItemView();
			convertView = mInflater.inflate(R.layout.station_info_regurun_item,
					parent, false);

			holder.regurun_line_item = (ImageView) convertView
					.findViewById(R.id.regurun_line_item);

			holder.regurun_time_layout = (TableRow) convertView
					.findViewById(R.id.regurun_time_layout);
			holder.regurun_time_item = (TextView) convertView
					.findViewById(R.id.regurun_time_item);

			holder.regurun_endstat_layout = (TableRow) convertView
					.findViewById(R.id.regurun_endstat_layout);
			holder.regurun_endstat_text = (TextView) convertView
					.findViewById(R.id.regurun_endstat_text);
			holder.regurun_endstat_item = (TextView) convertView
					.findViewById(R.id.regurun_endstat_item);

			holder.regurun_inout_layout = (TableRow) convertView
					.findViewById(R.id.regurun_inout_layout);
			holder.regurun_inout_item = (TextView) convertView
					.findViewById(R.id.regurun_inout_item);

			holder.regurun_only_in_layout = (TableRow) convertView
					.findViewById(R.id.regurun_only_in_layout);
			holder.regurun_only_in_item = (TextView) convertView
					.findViewById(R.id.regurun_only_in_item);

			holder.regurun_only_out_layout = (TableRow) convertView
					.findViewById(R.id.regurun_only_out_layout);
			holder.regurun_only_out_item = (TextView) convertView
					.findViewById(R.id.regurun_only_out_item);

			convertView.setTag(holder);
		} else {
			holder = (ListItemView) convertView.getTag();
		}

		StationDetailBean.ReguBean reguRun = reguRuns.get(position);
		String regurun_time_item = reguRun.getRunTime();
		// Parsing and then rebuilding the id drops leading zeros before padding: "005" becomes 5
		// and then "05", while "12" stays "12", giving line05 or line12. A non-numeric id throws
		// NumberFormatException, and a name with no LinePic constant throws
		// IllegalArgumentException.
		lineid = "" + Integer.parseInt(reguRun.getLineId());
		lineid = lineid.length() != 2 ? ("0" + lineid) : lineid;
		holder.regurun_line_item.setImageResource(LinePic.valueOf("line" + lineid).getLinePic());
		// Each field sets its row to VISIBLE or GONE in both branches, so a recycled view never
		// keeps the visibility left by its earlier item.
		if (regurun_time_item != null && !"".equals(regurun_time_item)) {
			holder.regurun_time_layout.setVisibility(View.VISIBLE);
			holder.regurun_time_item.setText(regurun_time_item);
		} else {
			holder.regurun_time_layout.setVisibility(View.GONE);
		}

		String regurun_endstat_item = reguRun.getStatEndName();
		// Unlike the other fields, only null hides this row; an empty end-station name still shows
		// the row with blank text.
		if (regurun_endstat_item != null) {
			holder.regurun_endstat_layout.setVisibility(View.VISIBLE);
			holder.regurun_endstat_text.setText(regurun_endstat_item);
		} else {
			holder.regurun_endstat_layout.setVisibility(View.GONE);
		}

		String regurun_inout_item = reguRun.getStatInout();
		if (regurun_inout_item != null && regurun_inout_item.length() > 0) {
			holder.regurun_inout_layout.setVisibility(View.VISIBLE);
			// Each enumeration comma becomes a space for display, so "A、B、C" is shown as "A B C".
			// The two lists below get the same treatment.
			if (regurun_inout_item.contains("、")) {
				regurun_inout_item = regurun_inout_item.replace("、", " ");

			}
			holder.regurun_inout_item.setText(regurun_inout_item);
		} else {
			holder.regurun_inout_layout.setVisibility(View.GONE);
		}

		String regurun_only_in_item = reguRun.getStatInOnly();
		if (regurun_only_in_item != null && regurun_only_in_item.length() > 0) {
			holder.regurun_only_in_layout.setVisibility(View.VISIBLE);

			if (regurun_only_in_item.contains("、")) {

				regurun_only_in_item = regurun_only_in_item.replace("、", " ");

			}

			holder.regurun_only_in_item.setText(regurun_only_in_item);
		} else {
			holder.regurun_only_in_layout.setVisibility(View.GONE);
		}

		String regurun_only_out_item = reguRun.getStatOutOnly();
		if (regurun_only_out_item != null && regurun_only_out_item.length() > 0) {
			holder.regurun_only_out_layout.setVisibility(View.VISIBLE);

			if (regurun_only_out_item.contains("、")) {

				regurun_only_out_item = regurun_only_out_item.replace("、", " ");

			}
			holder.regurun_only_out_item.setText(regurun_only_out_item);
		} else {
			holder.regurun_only_out_layout.setVisibility(View.GONE);
		}
		
		return convertView;

	}

	private class ListItemView {
		private TableRow regurun_time_layout;
		private TextView regurun_time_item;
		private TableRow regurun_endstat_layout;
		private TextView regurun_endstat_text, regurun_endstat_item;
		private TableRow regurun_inout_layout;
		private TextView regurun_inout_item;
		private TableRow regurun_only_in_layout;
		private TextView regurun_only_in_item;
		private TableRow regurun_only_out_layout;
		private TextView regurun_only_out_item;
		private ImageView regurun_line_item;
	}

}
