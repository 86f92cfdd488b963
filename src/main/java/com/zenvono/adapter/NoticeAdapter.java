/*
 * Lists NoticeInfo items showing the title and a creation time reformatted to minutes. Recycled
 * rows reuse their views through a ViewCache tag. Tapping a row sets the notice's appid to 1,
 * saves it through the app-wide FinalDb, refreshes the list, and opens AccidentInfoDetailActivity
 * with the notice text and title.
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
import com.zenvono.bean.NoticeInfo;
import com.zenvono.db.FinalDb;

import java.text.SimpleDateFormat;
import java.util.List;

public class NoticeAdapter extends ArrayAdapter<NoticeInfo> {
	private LayoutInflater mInflater;
	/**
	 * Obtained from the AppContext singleton; used to save a notice once it has been opened.
	 */
	protected FinalDb fdb;

	/**
	 * Views of one row plus the position, text and title the click handler needs, since the
	 * listener reads only the tag.
	 */
	private class ViewCache {
		private TextView noticeinfo_content_item;
		private TextView noticeinfo_time_item;
		private TextView accidentInfo_title_item;
		private ImageView notice_read_image_item;
		private int index;
		private String text;
		private String title;
	}
	private Context context;
	public NoticeAdapter(Context context, List<NoticeInfo> objects) {
		super(context, 0,objects);
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		fdb= AppContext.getInstance().getfDb();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewCache cache;
		// A view is inflated only when none is recycled; otherwise its cached views are reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notice_item, null);
			cache = new ViewCache();

			cache.noticeinfo_content_item = (TextView) convertView
					.findViewById(R.id.noticeinfo_content_item);
			cache.noticeinfo_time_item = (TextView) convertView
					.findViewById(R.id.noticeinfo_time_item);
			cache.notice_read_image_item = (ImageView) convertView
					.findViewById(R.id.notice_read_image_item);
			convertView.setTag(cache);
		}else {
			cache = (ViewCache) convertView.getTag();
		}

		NoticeInfo item = getItem(position);
		cache.noticeinfo_content_item.setText(item.getTitle());
		// Parses the stored "yyyy-MM-dd HH:mm:ss" form and re-renders it without seconds. time is
		// set to the raw value before parsing, so a parse failure prints the stack trace and shows
		// the raw string.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String time = "";
		if(item.getCreatedate()!=null&&!"".equals(item.getCreatedate())){
			try {
				time = item.getCreatedate();
				time = sdf2.format(sdf1.parse(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cache.noticeinfo_time_item.setText(time);
		// Refreshed on every bind so a recycled row opens the notice now at this position.
		cache.text = item.getText();
		cache.index = position;
		cache.title = item.getTitle();
		if (item.getAppid() == 1) {
			cache.notice_read_image_item.setVisibility(View.INVISIBLE);
		} else {
			cache.notice_read_image_item.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the tag rather than the captured position, so the item at the cached index
				// is the one marked read.
				ViewCache tag = (ViewCache) view.getTag();
				Intent it = new Intent();
				it.putExtra("text", tag.text);
				it.putExtra("title", tag.title);
				it.setClass(context,
						AccidentInfoDetailActivity.class);
				NoticeInfo item = getItem(tag.index);
				// Setting appid to 1 and saving it through fdb happen before notifyDataSetChanged,
				// so the refreshed list sees the updated item.
				item.setAppid(1);
				fdb.update(getItem(tag.index));
				NoticeAdapter.this.notifyDataSetChanged();
				context.startActivity(it);
			}
		});

		return convertView;

	}

	/**
	 * Combines a bold typeface with fake-bold painting on the view's paint.
	 */
	public static void setTextBold(TextView textView) {
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		TextPaint paint = textView.getPaint();
		paint.setFakeBoldText(true);
	}

}
