/*
 * Lists a station's business facilities. Each row's title comes from the facility type and its
 * description from the facility info. Row views are reused through a ListItemView holder stored in
 * the view tag.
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

import java.util.ArrayList;

public class BusinessTypeAdapter extends ArrayAdapter<StationDetailBean.BusinessFacilityBean> {

    private Context context;
    private LayoutInflater mInflater;
    private String lineid;

    public BusinessTypeAdapter(Context context, ArrayList<StationDetailBean.BusinessFacilityBean> detailBeanList) {
        super(context, 0, detailBeanList);

        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;

        if (convertView == null) {
            // Inflates against the parent without attaching, so the row layout params apply and
            // the ListView still adds the view itself.
            convertView = mInflater.inflate(R.layout.station_info_businiss_item,
                    parent, false);

            listItemView = new ListItemView();

            listItemView.tv_title_business = (TextView) convertView.findViewById(R.id.tv_title_business);
            listItemView.tv_des_business = (TextView) convertView.findViewById(R.id.tv_des_business);
            listItemView.iv_business = (ImageView) convertView.findViewById(R.id.iv_business);
            convertView.setTag(listItemView);
        } else {

            // Recycled row: the holder stored in its tag avoids repeating the findViewById
            // lookups.
            listItemView = (ListItemView) convertView.getTag();
        }
        StationDetailBean.BusinessFacilityBean detailBean = getItem(position);
        // Title is set only when the type is non-null and non-empty.
        if (detailBean.getFacilityType() != null && !"".equalsIgnoreCase(detailBean.getFacilityType())) {

            listItemView.tv_title_business.setText(detailBean.getFacilityType());
        }
        // Description is set under the same non-empty rule.
        if (detailBean.getFacilityInfo() != null && !"".equalsIgnoreCase(detailBean.getFacilityInfo())) {

            listItemView.tv_des_business.setText(detailBean.getFacilityInfo());
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row.
     */
    private class ListItemView {
        public TextView tv_title_business;
        public TextView tv_des_business;
        public ImageView iv_business;
    }
}
