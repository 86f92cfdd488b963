/*
 * Shows each StationDetailBean.NoticeBean's content in a station notice row, reusing recycled rows
 * through a ListItemView tag.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.StationDetailBean;

import java.util.ArrayList;

public class NoticeTypeAdapter extends ArrayAdapter<StationDetailBean.NoticeBean> {
    private LayoutInflater mInflater;
	private Context context;
    public NoticeTypeAdapter(Context context, ArrayList<StationDetailBean.NoticeBean> data) {
		super(context, 0,data);
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ListItemView item = null;
	       
	        if (convertView == null) {
	            //为view设置布局
	            convertView = mInflater.inflate(R.layout.station_info_notice_item, parent,false);
	            item = new ListItemView();
	            
	            /**获得控件对象**/
	            item.tv_notice_station=(TextView) convertView.findViewById(R.id.tv_notice_station);
	            
	            /**设置标记*/
	            convertView.setTag(item);
	        } else {
	            item = (ListItemView) convertView.getTag();
	           
	        }
	        StationDetailBean.NoticeBean tip = getItem(position);
	        // Null or empty content leaves the TextView's current text unchanged.
	        if(null!=tip.getContent()&&!"".equalsIgnoreCase(tip.getContent())){
	        	item.tv_notice_station.setText(tip.getContent());
	        }
	        
	        /**返回一个布局对象*/
	        return convertView;
	    }
	    
	    /**
	     * Holds the row's single notice TextView between bindings.
	     */
	    private class ListItemView {
	    	/**公告内容*/
	    	public TextView tv_notice_station;
	    }
}
