/*
 * Shows a list of accident notices, each with title, time and a marker that is visible until the
 * item's appid is 1. Rows are recycled through a ViewCache tag holder. A tapped row sets appid to
 * 1 on its item and writes that item back through the shared FinalDb, matched by accidentInfoid.
 * It then refreshes the list so the marker hides and opens AccidentInfoDetailActivity with the
 * notice text.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.activity.AccidentInfoDetailActivity;
import com.zenvono.bean.AccidentInfo;
import com.zenvono.db.FinalDb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccidentInfoAdapter extends ArrayAdapter<AccidentInfo> {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Shared database from AppContext, used in the click handler to store the changed appid.
	 */
	protected FinalDb fdb;

	public AccidentInfoAdapter(Context context, List<AccidentInfo> lines) {
		super(context, 0, lines);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		fdb = AppContext.getInstance().getfDb();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache holder = null;

		if (convertView == null) {
			// Inflated without a parent, so the root layout params of the row are not applied; the
			// holder is kept in the view tag for reuse.
			convertView = mInflater.inflate(R.layout.accidentinfo_item, null);
			holder = new ViewCache();
			holder.accidentInfo_content_item = (TextView) convertView
					.findViewById(R.id.accidentinfo_content_item);
			holder.accidentInfo_time_item = (TextView) convertView
					.findViewById(R.id.accidentinfo_time_item);
			holder.read_image_item = (ImageView) convertView
					.findViewById(R.id.read_image_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewCache) convertView.getTag();
		}

		AccidentInfo accidentInfo = getItem(position);

		// The stored time is parsed with seconds and shown without them; if parsing fails, time
		// keeps the raw string because it is assigned before the parse.
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String time = "";
		if (accidentInfo.getCreatedate() != null
				&& !"".equals(accidentInfo.getCreatedate())) {

			try {

				time = accidentInfo.getCreatedate();
				Date d = format0.parse(time);
				time = format1.format(d);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		holder.accidentInfo_content_item.setText(accidentInfo.getTitle());
		holder.accidentInfo_time_item.setText(time);
		// Text and position go into the holder so the click handler can read the current item from
		// the tapped view's tag, even after the row is recycled.
		holder.text = accidentInfo.getText();

		// 标志数组下标
		holder.index = position;
		// appid 1 hides the marker; the click handler sets that same value.
		if (accidentInfo.getAppid() == 1) {
			holder.read_image_item.setVisibility(View.INVISIBLE);
		} else {
			holder.read_image_item.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewCache holder = (ViewCache) v.getTag();
				Intent intent = new Intent();
				intent.putExtra("text", holder.text);
				intent.setClass(context, AccidentInfoDetailActivity.class);

				// The item is changed in memory first; the update then finds the stored row
				// through a where clause built from its accidentInfoid.
				getItem(holder.index).setAppid(1);
				fdb.update(
						getItem(holder.index),
						"accidentInfoid='"
								+ getItem(holder.index).getAccidentInfoid()
								+ "'");
				// Rebinds the rows so this item's marker turns invisible before the detail screen
				// opens.
				notifyDataSetChanged();
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Sets both a bold typeface and fake bold on the paint for the given TextView.
	 */
	public static void setTextBold(TextView tv){
		TextPaint tp2 = tv.getPaint();
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		tp2.setFakeBoldText(true);
	}

	private class ViewCache {
		private TextView accidentInfo_title_item;
		private TextView accidentInfo_content_item;
		private ImageView read_image_item;
		private TextView accidentInfo_time_item;
		private String text;
		private int index;
	}

}
