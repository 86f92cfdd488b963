/*
 * Fills one list row for each barrier-free facility entry. getView inflates a new row or reuses an
 * old one, then shows a line icon, a title and a position text taken from the entry at that
 * position. Rows are recycled through the view's tag, which holds a ListItemView with the three
 * child views, so findViewById runs only when a row is first inflated. The line icon is chosen by
 * building a name from the entry's line id and looking it up in LinePic.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.StationDetailBean;
import com.zenvono.config.LinePic;

import java.util.ArrayList;

/**
 * 无障碍设施类型（出口，通道等适配器）
 */
public class WzaTypeAdapter extends ArrayAdapter<StationDetailBean.BarrierFreeBean> {
    public WzaTypeAdapter(Context context, ArrayList<StationDetailBean.BarrierFreeBean> BarrierFreeBeanlist) {
        // Resource id 0 is passed because getView inflates its own layout and does not use
        // ArrayAdapter's default row creation.
        super(context, 0, BarrierFreeBeanlist);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    private boolean isSameLineOnly = true;
    private Context context;
    private LayoutInflater mInflater;
    private String lineid;
    private String lineid_temp;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.station_info_wza_item, parent, false);
            listItemView = new ListItemView();
            listItemView.wza_line_item = (ImageView) convertView.findViewById(R.id.wza_line_item);
            listItemView.tv_title_wza = (TextView) convertView.findViewById(R.id.tv_title_wza);
            listItemView.tv_des_wza = (TextView) convertView.findViewById(R.id.tv_des_wza);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        StationDetailBean.BarrierFreeBean barrierFreeBean = getItem(position);
        if (barrierFreeBean.getLineId() != null) {
            // The id is also stored in the lineid field. An id whose length is not two gets a "0"
            // after "line", so "3" looks up line03 while "11" looks up line11.
            if ((lineid = barrierFreeBean.getLineId()).length() != 2) {
                listItemView.wza_line_item.setImageResource(LinePic.valueOf("line0" + lineid).getLinePic());
            } else {
                listItemView.wza_line_item.setImageResource(LinePic.valueOf("line" + lineid).getLinePic());
            }
            listItemView.wza_line_item.setVisibility(View.VISIBLE);
        } else {
            // Hiding the icon for entries without a line id matters for recycled rows, which may
            // still show an earlier item's icon.
            listItemView.wza_line_item.setVisibility(View.GONE);

        }
        // Title and description are cleared when empty, so a recycled row does not keep the text
        // of an earlier item.
        if (barrierFreeBean.getBarrierfreeType() != null && !"".equalsIgnoreCase(barrierFreeBean.getBarrierfreeType())) {
            // The title is the sequence id followed by the facility type, joined as text with no
            // separator.
            listItemView.tv_title_wza.setText(barrierFreeBean.getSeqId() + barrierFreeBean.getBarrierfreeType());
        } else {
            listItemView.tv_title_wza.setText("");
        }
        if (barrierFreeBean.getBarrierfreePosition() != null && !"".equalsIgnoreCase(barrierFreeBean.getBarrierfreePosition())) {
            listItemView.tv_des_wza.setText(barrierFreeBean.getBarrierfreePosition());
        } else {
            listItemView.tv_des_wza.setText("");
        }
        return convertView;
    }

    /**
     * Holds a row's child views so a recycled row can be refilled without searching its view
     * hierarchy again.
     */
    private class ListItemView { // 自定义控件集合
        public ImageView wza_line_item;
        public TextView tv_title_wza;
        public TextView tv_des_wza;
    }
}
