/*
 * Renders a list of Weibo posts. Each row shows the author name, the creation time, HTML-rendered
 * text, and a block holding either the post's own pictures or the retweeted post's text and
 * pictures. getView recycles rows through a ViewHolder tag and first resets that block to hidden
 * with blank text. It then fills the block from the post or its retweet, giving the GridView a new
 * ImageGridAdapter on each bind.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.WeiboDetail;
import com.zenvono.bean.WeiboUser;
import com.zenvono.config.Constants;
import com.zenvono.widget.PlanChildView2;

import java.util.ArrayList;
import java.util.List;

import universalimageloader.core.DisplayImageOptions;

public class WeiboListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context pContext;
	private DisplayImageOptions options; // 缓存
	
	/**
	 * Public, and never null after construction: a null argument is replaced by a new empty
	 * ArrayList, so getCount can read its size directly.
	 */
	public List<WeiboDetail> mList;

	public WeiboListAdapter(Context pContext, List<WeiboDetail> mList) {
		this.pContext = pContext;
		// 缓存
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_stub)
				.showImageForEmptyUri(R.mipmap.ic_empty)
				.showImageOnFail(R.mipmap.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		mInflater = LayoutInflater.from(pContext);
		if (mList != null) {
			this.mList = mList;
		} else {
			this.mList = new ArrayList<WeiboDetail>();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		int count = getCount();
		String time, userName, content, redirectText = null;
		ViewHolder holder = null;

		// With an empty list, null is returned and no row view is produced.
		if (count == 0) {
			return null;
		}

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.weibo_item_layout, null);
			holder = new ViewHolder();
			holder.plan_child_pormt = (PlanChildView2) convertView
					.findViewById(R.id.plan_child_pormt);
			holder.time = (TextView) convertView.findViewById(R.id.createtime);
			holder.userName = (TextView) convertView
					.findViewById(R.id.username);
			holder.mContent = (TextView) convertView.findViewById(R.id.tvtext);
			holder.redirectText = (TextView) convertView
					.findViewById(R.id.red_stu_content);
			holder.time = (TextView) convertView.findViewById(R.id.createtime);
			holder.retwRL = (RelativeLayout) convertView
					.findViewById(R.id.retw_layout);
			holder.redirectImage = (GridView) convertView
					.findViewById(R.id.red_stu_img_gallery);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WeiboDetail detail = mList.get(position);

		// The user must be non-null. The display name falls back to the screen name when the name
		// is null or empty.
		WeiboUser user = detail.getUser();
		final String name = user.getName();
		final String nick = user.getScreen_name();

		// 正文本信息
		userName = TextUtils.isEmpty(name) ? nick : name;// 用户名
		time = detail.getCreated_at();// 时间
		content = detail.getText();// 内容
		List<String> imgList = detail.getPic_urls();

		// 转发信息
		List<String> redirectImgList = null;
		WeiboDetail reDetail = detail.getRetweeted_status();
		// Only a retweet supplies redirect text and pictures; without one, both stay null and the
		// retweet branches below are skipped.
		if (reDetail != null) {
			redirectText = reDetail.getText();
			redirectImgList = reDetail.getPic_urls();
		}

		// 绑定
		holder.userName.setText(userName);
		holder.time.setText(time);
		holder.mContent.setText(Html.fromHtml(content));

		// setColor is called only when the profile image URL is non-null, passing the first entry
		// of Constants.line_colors and "middle".
		if (user.getProfile_image_url() != null) {
			holder.plan_child_pormt.setColor(
					new int[] { Constants.line_colors[0] }, "middle");
		}

		// Hiding the block and clearing its text first means a recycled row never shows the
		// previous post's retweet.
		holder.retwRL.setVisibility(View.GONE);
		holder.redirectText.setText("");

		// 正文有图
		if (imgList != null && imgList.size() > 0) {
			// The post's own pictures take priority: the block gets a transparent background, and
			// the retweet's text and pictures are not shown at all.
			holder.retwRL.setVisibility(View.VISIBLE);
			holder.retwRL.setBackgroundColor(Color.TRANSPARENT);
			holder.redirectImage.setAdapter(new ImageGridAdapter(pContext,
					imgList));
			holder.redirectImage.setOnItemClickListener(picOnClickListener);
		} else {
			// 转发有文字
			if (!TextUtils.isEmpty(redirectText)) {
				// Retweet text is shown on the popup background with an empty grid. If the retweet
				// also has pictures, the next branch replaces that empty adapter with them.
				holder.retwRL.setVisibility(View.VISIBLE);
				holder.retwRL.setBackgroundResource(R.mipmap.popup);
				holder.redirectText.setText(Html.fromHtml(redirectText));
				holder.redirectImage.setAdapter(new ImageGridAdapter(pContext,
						new ArrayList<String>()));
			}

			// 转发有图
			if (redirectImgList != null && redirectImgList.size() > 0) {
				holder.retwRL.setVisibility(View.VISIBLE);
				holder.retwRL.setBackgroundResource(R.mipmap.popup);
				holder.redirectImage.setAdapter(new ImageGridAdapter(pContext,
						redirectImgList));
				holder.redirectImage.setOnItemClickListener(picOnClickListener);
			}

		}

		// A row with no images and no retweet content leaves the block hidden.
		return convertView;
	}

	AdapterView.OnItemClickListener picOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	private static class ViewHolder {
		private TextView userName;
		private TextView time;
		private TextView redirectText;
		private GridView redirectImage;
		private RelativeLayout retwRL;
		private TextView mContent;
		private PlanChildView2 plan_child_pormt;
	}

}
