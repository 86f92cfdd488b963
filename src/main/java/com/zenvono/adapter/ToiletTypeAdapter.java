/*
 * Shows one row per toilet entry: an optional line icon, two status icons picked from text values,
 * the getToiletIcon text as the title and the getToiletPosition text as the description. getView
 * recycles rows through a ListItemView tag, then setIcon maps the toilet string and the
 * barrier-free string through fixed switch cases to images. Each row's fields are set on every
 * bind, so recycled rows show only the current item.
 */
package com.zenvono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.StationDetailBean;
import com.zenvono.config.LinePic;

import java.util.ArrayList;

public class ToiletTypeAdapter extends ArrayAdapter<StationDetailBean.ToiletBean> {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * A scratch copy of the current item's line id, overwritten on every bind.
	 */
	private String lineid;
	
	public ToiletTypeAdapter(Context context, ArrayList<StationDetailBean.ToiletBean> items) {
		super(context, 0, items);
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;

		if (convertView == null) {
			listItemView = new ListItemView();
			convertView =mInflater.inflate(R.layout.station_info_toilet_item, parent, false);
			
			listItemView.toilet_line_item = (ImageView) convertView.findViewById(R.id.toilet_line_item);
			listItemView.ln_icon_toilet = (LinearLayout) convertView.findViewById(R.id.ln_icon_toilet);
			listItemView.tv_title_toilet = (TextView) convertView.findViewById(R.id.tv_title_toilet);
			listItemView.tv_des_toilet = (TextView) convertView.findViewById(R.id.tv_des_toilet);
			listItemView.iv_toilet = (ImageView) convertView.findViewById(R.id.iv_toilet);
			listItemView.iv_facility = (ImageView) convertView.findViewById(R.id.iv_facility);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		StationDetailBean.ToiletBean mToiletBean = getItem(position);
		// The id string is used unparsed, so only its length decides the padding: "3" gives
		// line03, and "12" or "03" are used as is. A null id hides the icon instead of leaving the
		// recycled one.
		if (mToiletBean.getLineId() != null) {
			lineid = mToiletBean.getLineId();
			if (lineid.length() != 2) {
				listItemView.toilet_line_item.setImageResource(LinePic.valueOf("line0" + lineid).getLinePic());
			} else {
				listItemView.toilet_line_item.setImageResource(LinePic.valueOf("line" + lineid).getLinePic());
			}
			listItemView.toilet_line_item.setVisibility(View.VISIBLE);
		} else {
			listItemView.toilet_line_item.setVisibility(View.GONE);
		}

		// The icon strip is set visible on every bind; nothing in this adapter hides it.
		listItemView.ln_icon_toilet.setVisibility(View.VISIBLE);

		// Both icon strings go into a switch, which throws on null, so a null string is passed as empty.
		setIcon(mToiletBean.getToiletIcon() == null ? "" : mToiletBean.getToiletIcon(),
				mToiletBean.getBarrierFreeIcon() == null ? "" : mToiletBean.getBarrierFreeIcon(),
				listItemView.iv_toilet,listItemView.iv_facility);

		// Title and description are cleared when empty, so a recycled row does not keep its
		// earlier text.
		if (mToiletBean.getToiletIcon() != null && !("").equalsIgnoreCase(mToiletBean.getToiletIcon())) {
			listItemView.tv_title_toilet.setText(mToiletBean.getToiletIcon());
		} else {
			listItemView.tv_title_toilet.setText("");
		}

		if (mToiletBean.getToiletPosition() != null && !("").equalsIgnoreCase(mToiletBean.getToiletPosition())) {
			listItemView.tv_des_toilet.setText(mToiletBean.getToiletPosition());

		} else {
			listItemView.tv_des_toilet.setText("");
		}

		return convertView;
	}

	private class ListItemView {
		public LinearLayout ln_icon_toilet;
		public TextView tv_title_toilet;
		public TextView tv_des_toilet;
		public ImageView toilet_line_item,iv_toilet,iv_facility;
	}

	/**
	 * Both switches compare with String.equals against the same three exact strings, and each case
	 * picks its own image for the area icon or the facility icon. Any other value, including the
	 * empty string passed for null, falls to the default image. A difference of even a space or
	 * the slash also reaches the default.
	 */
	private void setIcon(String areaStr,String facilityStr,ImageView areaImg,ImageView facilityImg){
		switch (areaStr) {
            case "费区内":
                areaImg.setImageResource(R.mipmap.toliets_in);
                break;
            case "费区外":
                areaImg.setImageResource(R.mipmap.toliets_out);
                break;
            case "费区内/外":
                areaImg.setImageResource(R.mipmap.toliet_both);
                break;
            default:
                areaImg.setImageResource(R.mipmap.toliets_no);
                break;
        }

		switch (facilityStr) {
            case "费区内":
                facilityImg.setImageResource(R.mipmap.ae_auto);
                break;
            case "费区外":
                facilityImg.setImageResource(R.mipmap.ae_man);
                break;
            case "费区内/外":
                facilityImg.setImageResource(R.mipmap.ae_both);
                break;
            default:
                facilityImg.setImageResource(R.mipmap.ae_no);
                break;
        }
	}
}
