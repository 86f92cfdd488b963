/*
 * Shows a fixed refund-information screen. onCreate sets the layout, registers the activity with
 * ZenvoNo, sets up the title bar, and then builds four rows from one item layout. Each row gets a
 * route label, a line image and a message chosen by its index. Rows are appended in call order, so
 * they appear as indexes 0 to 3. Analytics session tracking follows onResume and onPause.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.umeng.analytics.MobclickAgent;

public class MoreRefundActivity extends Activity {

	private Button btn_left;
	private Button btn_right;
	private TextView title_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_refund);

		ZenvoNo.addActivity(this);

		setTitle();

		setInfo();
	}

	private void setInfo() {
		
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout container = (LinearLayout) findViewById(R.id.more_refund_ll);
		
		// Each row needs its own inflated copy because a view can have only one parent. Inflating
		// with a null root returns the item layout's root itself, which setText later adds to the
		// container.
		LinearLayout l1 = (LinearLayout) li.inflate(R.layout.more_refund_item_xml, null);
		LinearLayout l2 = (LinearLayout) li.inflate(R.layout.more_refund_item_xml, null);
		LinearLayout l3 = (LinearLayout) li.inflate(R.layout.more_refund_item_xml, null);
		LinearLayout l4 = (LinearLayout) li.inflate(R.layout.more_refund_item_xml, null);
		
		
		// The rows are appended in this order, so their on-screen order follows the indexes 0, 1,
		// 2, 3.
		setText(container, l1, 0);
		setText(container, l2, 1);
		setText(container, l3, 2);
		setText(container, l4, 3);
		
	}

	/**
	 * Index i picks the same position in three parallel arrays, so it must be 0 to 3. For example,
	 * i = 2 gives route_name formatted with "3", the imgline3 drawable and msg_refund_station_3.
	 */
	private void setText(LinearLayout container,
			LinearLayout l, int i) {
		
		String[] tvs = new  String[] {getString(R.string.route_name, "1"),
									  getString(R.string.route_name, "2"),
									  getString(R.string.route_name, "3"),
									  getString(R.string.route_name, "4")};
		
		int[] ivs = new int[] {R.drawable.imgline1,
				               R.drawable.imgline2,
				               R.drawable.imgline3,
				               R.drawable.imgline4};
		
		int[] msgs = new int[] {R.string.msg_refund_station_1,
                                R.string.msg_refund_station_2,
                                R.string.msg_refund_station_3,
                                R.string.msg_refund_station_4}; 
		
		ImageView iv = (ImageView) l.findViewById(R.id.refund_line_iv);
		iv.setImageResource(ivs[i]);
		
		TextView tv_1 = (TextView) l.findViewById(R.id.refund_line_tv);
		tv_1.setText(tvs[i]);
		TextView tv_2 = (TextView) l.findViewById(R.id.refund_line_tv2);
		tv_2.setText(msgs[i]);
		
		// The row goes at the end of the container, below any rows already added.
		container.addView(l);
	}

	/**
	 * The left button closes the screen. INVISIBLE hides the right button but keeps its space, so
	 * the title keeps its position.
	 */
	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.INVISIBLE);

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.more_back_card_text);
	}

	/**
	 * Pairs with onPause so the MobclickAgent analytics session covers the time this screen is in
	 * the foreground.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
