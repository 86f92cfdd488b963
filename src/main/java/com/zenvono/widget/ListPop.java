/*
 * Shows a dropdown or positioned popup listing favorite categories. Each row has a name, a
 * selection marker and an unread-shop badge. The constructor only stores the data. setListener and
 * setBackground must be called before show, because show reads them when it builds a fresh
 * PopupWindow and adapter on every call. dismiss closes the last window shown. PopAdapter draws
 * the rows and reads selection state from its static isSelected map, which the class never writes
 * itself.
 */
package com.zenvono.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvono.R;
import com.zenvono.bean.FavitorType;
import com.zenvono.bean.ShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListPop {

	private int popWidth;
	private View parent;
	private PopupWindow popWindow;
	private Context context;

	private Drawable backGround = null;

	private AdapterView.OnItemClickListener listener;

	private ArrayList<FavitorType> favitorTypes_listdata;
	private int resource;

	public ListPop(Context context, View parent, int popWidth, ArrayList<FavitorType> favitorTypes_listdata) {
		this(context, parent, popWidth, favitorTypes_listdata, R.layout.popup_list_window_item);
	}

	public ListPop(Context context, View parent, int popWidth, ArrayList<FavitorType> favitorTypes_listdata,
			int resource) {

		this.context = context;
		this.parent = parent;
		this.popWidth = popWidth;
		this.favitorTypes_listdata = favitorTypes_listdata;
		this.resource = resource;
	}

	public void setListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置背景图片
	 * 
	 * @param id
	 */
	public void setBackground(int id) {
		// The drawable is loaded once here and reused on each show instead of the transparent
		// default.
		backGround = context.getResources().getDrawable(id);
	}

	public void show(int gravity, int x, int y) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_list_window, null);

		// The final true makes the window focusable, so it takes input while open and closes on
		// outside touches.
		popWindow = new PopupWindow(contentView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		ViewFlipper viewFilpper = (ViewFlipper) contentView.findViewById(R.id.viewFlipper);
		// The interval is in milliseconds, so once startFlipping runs at the end of show, the
		// flipper advances every second.
		viewFilpper.setFlipInterval(1000);

		// 针对点击之外的地方, 窗口消失的配置 ...
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		if (backGround == null) {
			popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
		} else {
			popWindow.setBackgroundDrawable(backGround);
		}

		// A gravity of -1 drops the window below parent, offset by x and y. Any other value is
		// passed to showAtLocation, where x and y are offsets from that gravity edge.
		if (-1 == gravity) {
			popWindow.showAsDropDown(parent, x, y);
		} else {
			popWindow.showAtLocation(parent, gravity, x, y);
		}

		ListView listView = (ListView) contentView.findViewById(R.id.pop_list);
		PopAdapter adapter = new PopAdapter(context, favitorTypes_listdata);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);

		viewFilpper.startFlipping();
	}

	public void dismiss() {
		if (popWindow != null)
			popWindow.dismiss();
	}

	/**
	 * Sets both a bold typeface and fake-bold paint, so the text looks bold even when the font has
	 * no bold face.
	 */
	public static void setTextBold(TextView textView) {
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.getPaint().setFakeBoldText(true);
	}

	public static class PopAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<FavitorType> favitorTypes;
		/**
		 * Static, so selection state is shared by every PopAdapter and outlives any one popup.
		 * Keys are FavitorType.typeId.
		 */
		public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>(); // 点击列表存放状态

		private Context context;

		public PopAdapter(Context context, ArrayList<FavitorType> favitorTypes) {
			this.context = context;
			this.favitorTypes = favitorTypes;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return favitorTypes != null ? favitorTypes.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return favitorTypes != null ? favitorTypes.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				if (convertView == null)
					convertView = inflater.inflate(R.layout.popup_list_window_item, null);

				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.popup_list_img_item);
				viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.popup_list_name_item);
				viewHolder.countTextView = (TextView) convertView.findViewById(R.id.popup_list_count_item);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			FavitorType item = favitorTypes.get(position);

			// An empty map leaves the marker as the layout inflated it. Once the map has entries,
			// every shown item's typeId must be present, because a missing key unboxes null into a
			// NullPointerException.
			if (isSelected != null && !isSelected.isEmpty()) {
				boolean isChoose = isSelected.get(item.typeId);

				if (isChoose) {

					viewHolder.imageView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imageView.setVisibility(View.INVISIBLE);
				}
			}
			viewHolder.nameTextView.setText(item.typename);// 收藏类型名称..

			ListPop.setTextBold(viewHolder.countTextView);
			// A zero count hides the badge without scanning shopInfos. Otherwise only shops whose
			// hasRead is the string "false" are counted.
			if (item.count != 0) {

				int count = 0;

				ArrayList<ShopInfo> shopInfos = item.shopInfos;

				// 统计未读条数
				for (ShopInfo shopInfo : shopInfos) {
					if (shopInfo.hasRead.equals("false")) {
						count++;
					}
				}

				// Counts 1 to 99 show as digits, and 100 or more show as "N", keeping the badge
				// short. For example, 7 unread shows "7" and 120 shows "N".
				if (count > 0) {
					viewHolder.countTextView.setVisibility(View.VISIBLE);
					if (count < 100) {
						viewHolder.countTextView.setText(count + "");
					} else {
						viewHolder.countTextView.setText(String.valueOf("N"));
					}
				} else {
					viewHolder.countTextView.setVisibility(View.INVISIBLE);
				}

			} else {
				viewHolder.countTextView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Holds one row's three views so a row's lookups by id happen together.
	 */
	public static class ViewHolder {
		public ImageView imageView = null;
		public TextView nameTextView = null;
		public TextView countTextView = null;
	}
}
