/*
 * Binds a list of ChatMsgEntity items to chat rows, showing the layout_me side when getIsMe()
 * returns 0 and the layout_he side otherwise. getView reuses rows through a ViewHolder stored as
 * the view tag, hides both sides and both dates, then fills only the chosen side. Reply-side rows
 * may get a dialable link in their text and an image loaded by ImageLoader. Tapping that image
 * opens Html5Activity with the entry's URL.
 */
package com.zenvono.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.activity.Html5Activity;
import com.zenvono.bean.ChatMsgEntity;
import com.zenvono.util.Util;

import java.util.ArrayList;
import java.util.regex.Pattern;

import universalimageloader.core.DisplayImageOptions;
import universalimageloader.core.ImageLoader;

public class ChatMsgViewAdapter extends BaseAdapter {

	private Context ctx;

	private ArrayList<ChatMsgEntity> coll;

	/**
	 * Lazily matches one bracketed token of non-whitespace characters; for "[ab][cd]" it finds two
	 * matches, capturing "ab" and "cd".
	 */
	public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

	private Activity mActivity;

	private Bitmap mFailHead;

	/**
	 * Shared by every reply image: shows placeholder resources while loading, for an empty URI and
	 * on failure. Bitmaps are cached in memory and on disk and decoded as RGB_565, which uses 2
	 * bytes per pixel.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.ic_stub)
			.showImageForEmptyUri(R.mipmap.ic_empty)
			.showImageOnFail(R.mipmap.ic_error).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ChatMsgViewAdapter(Context ctx, ArrayList<ChatMsgEntity> coll,
			Activity mActivity) {

		this.ctx = ctx;
		this.coll = coll;
		this.mActivity = mActivity;
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Rows are never selectable as list items; the only click handling is the listener set on the
	 * reply image.
	 */
	public boolean isEnabled(int position) {
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ChatMsgEntity entity = coll.get(position);
		// inflate with attachToRoot true returns this root, so convertView and test are the same
		// LinearLayout and the lookups on test search the inflated row.
		LinearLayout test = new LinearLayout(ctx);
		LayoutInflater test1 = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {

			convertView = test1.inflate(R.layout.list_say_i_item, test, true);
			holder = new ViewHolder();

			holder.mLinearLayoutMe = (LinearLayout) convertView
					.findViewById(R.id.layout_me);
			holder.mLinearLayoutHe = (LinearLayout) convertView
					.findViewById(R.id.layout_he);

			holder.tvDate = (TextView) convertView
					.findViewById(R.id.messagedetail_row_date);
			holder.tvDatehe = (TextView) convertView
					.findViewById(R.id.messagedetail_row_date_he);
			holder.tvText = (TextView) test
					.findViewById(R.id.messagedetail_row_text);
			holder.tvTexthe = (TextView) test
					.findViewById(R.id.messagedetail_row_text_he);
			holder.messagegedetail_rov_icon = (ImageView) test
					.findViewById(R.id.messagegedetail_rov_icon);
			holder.messagegedetail_rov_icon_he = (ImageView) test
					.findViewById(R.id.messagegedetail_rov_icon_he);
			holder.messagegedetail_rov_icon_image_he = (ImageView) test
					.findViewById(R.id.messagegedetail_rov_icon_image_he);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still show the other side, so both sides and both dates are reset
		// before the chosen one is made visible.
		holder.mLinearLayoutMe.setVisibility(View.GONE);
		holder.mLinearLayoutHe.setVisibility(View.GONE);
		holder.tvDate.setVisibility(View.GONE);
		holder.tvDatehe.setVisibility(View.GONE);
		holder.isPic = entity.getIsPic();
		holder.picUrl = entity.getText();
		if (entity.getIsMe() == 0) {
			holder.mLinearLayoutMe.setVisibility(View.VISIBLE);
			holder.tvDate.setVisibility(View.VISIBLE);
			// getDate() must hold epoch milliseconds as decimal digits; Long.parseLong throws
			// NumberFormatException on anything else, and on null.
			holder.tvDate.setText(Util.getShortTime(Long.parseLong(entity
					.getDate())));
			holder.tvText.setText(entity.getText());
		} else {

			// make the hotline number in the reply dialable
			String sub = "021-55550123";
			String str = entity.getText() == null ? "" : entity.getText();
			int index = str.indexOf(sub);
			// The span covers only the first occurrence of sub; a URLSpan with a tel: URI opens
			// the dialer once LinkMovementMethod is set below.
			if (index >= 0) {
				SpannableString sp = new SpannableString(entity.getText());
				sp.setSpan(
						new URLSpan("tel:" + sub),
						index,
						index + sub.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvTexthe.setText(sp);
			} else {
				holder.tvTexthe.setText(str);
			}
			// getPicUrl() must be non-null here; an empty string hides the image instead of
			// loading it.
			if (!entity.getPicUrl().equals("")) {
				holder.messagegedetail_rov_icon_image_he
						.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(entity.getPicUrl(),
						holder.messagegedetail_rov_icon_image_he, options);
			} else {
				holder.messagegedetail_rov_icon_image_he
						.setVisibility(View.GONE);
			}
			// The position is stored on the view rather than captured in the listener, so a
			// recycled image always opens the URL of the entry it currently shows.
			holder.messagegedetail_rov_icon_image_he.setTag(position);
			holder.messagegedetail_rov_icon_image_he
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Integer mInteger = (Integer) v.getTag();
							Intent mIntent=new Intent();
							mIntent.putExtra("url", coll.get(mInteger).getUrl());
							mIntent.setClass(ctx, Html5Activity.class);		
							ctx.startActivity(mIntent);	
						}
					});
			// Without this movement method the URLSpan is drawn but taps on it do nothing.
			holder.tvTexthe.setMovementMethod(LinkMovementMethod.getInstance());
			holder.tvDatehe.setVisibility(View.VISIBLE);

			holder.mLinearLayoutHe.setVisibility(View.VISIBLE);
			holder.tvDatehe.setText(Util.getShortTime(Long.parseLong(entity
					.getDate())));
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView messagegedetail_rov_icon;
		private ImageView messagegedetail_rov_icon_he;
		private ImageView messagegedetail_rov_icon_image_he;
		private LinearLayout mLinearLayoutMe = null;
		private LinearLayout mLinearLayoutHe = null;
		private TextView tvDate = null;
		private TextView tvDatehe = null;
		private TextView tvText = null;
		private TextView tvTexthe = null;
		private String picUrl = "";
		private int isPic = 0;
	}
}
