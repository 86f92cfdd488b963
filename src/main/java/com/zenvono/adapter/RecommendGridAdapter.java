/*
 * Binds a list of ReCommend items to grid cells, each showing a name and an icon fetched by
 * ImageDownloader. The constructor replaces a null list with an empty one. getView reuses recycled
 * cells through a ViewHolder kept in the view tag.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.ReCommend;
import com.zenvono.imageViewLoader.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class RecommendGridAdapter extends BaseAdapter {

	/**
	 * This field is public, so callers can swap or mutate the list; getCount reads its size on
	 * each call.
	 */
	public List<ReCommend> mList = new ArrayList<ReCommend>();//数据
	private Context pContext;
	private LayoutInflater mInflater;
	private ImageDownloader mDownloader;
	
	public RecommendGridAdapter(Context context, List<ReCommend> list)
	{
		pContext = context;
		mInflater = LayoutInflater.from(context);
		mDownloader = new ImageDownloader(context);
		if (null != list) {
			mList = list;
		} else {
			mList = new ArrayList<ReCommend>();
		}
	}
	
	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		if (getCount() == 0) {
			return null;
		}
		
		// A cell's child views are looked up only once, when the cell is inflated; recycled cells
		// get them back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item_recommend, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.recommend_app_img);
			holder.appName = (TextView) convertView.findViewById(R.id.recommend_app_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReCommend reCommend = mList.get(position);
		// The item's icon value is appended directly after a fixed host-and-port prefix, with no
		// separator added.
		String pictureUrl = "http://api.transit-app.example:8080" + reCommend.getIcon();

		mDownloader.download(pictureUrl,holder.image);
		holder.appName.setText(reCommend.getName());
		// The image tag holds the bound position, which is overwritten each time the cell is
		// reused.
		holder.image.setTag(position);
		return convertView;
	}
	
	
	private static class ViewHolder {
		private ImageView image;
		private TextView appName;
	}
}
