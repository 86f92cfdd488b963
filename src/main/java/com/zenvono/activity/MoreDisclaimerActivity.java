/*
 * Shows one of two read-only text screens, picked by the integer intent extra "t": 0 gives the
 * passenger notice and 1 the disclaimer. onCreate stores that index in mID before setTitle and
 * initView run, since both use it to index the names and infos arrays. Each string in the chosen
 * resource array becomes one row of the list, filled by the inner adapter. Resume and pause are
 * reported to the Umeng analytics agent.
 */
package com.zenvono.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.widget.ScrollViewInListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreDisclaimerActivity extends Activity {
	/**
	 * names and infos are parallel: the same mID picks the title and its content, so both arrays
	 * must keep the same order and length.
	 */
	private int[] names = { R.string.more_passenger_notice_text,
			R.string.more_disclaimer_text };
	private int[] infos = { R.array.more_passenger_notice_content,
			R.array.more_disclaimer_content };
	private Button btn_left, btn_right;
	private TextView title_text;
	private ScrollViewInListView more_info_list;
	/**
	 * Must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException when names or infos is
	 * indexed.
	 */
	private int mID;

	private class MoreAdapter extends BaseAdapter {
		private List<String> contents = new ArrayList<String>();
		private LayoutInflater mInflater;

		public MoreAdapter(Context context, List<String> contents) {
			this.contents = contents;
			mInflater = LayoutInflater.from(context);
		}

		class ViewCache {
			private TextView info;
		}

		public int getCount() {
			// A null list gives zero rows instead of failing.
			return contents != null ? contents.size() : 0;
		}

		public Object getItem(int position) {
			return contents != null ? contents.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a row is inflated and its TextView cached in the tag only when
		 * convertView is null, otherwise only the text is replaced.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewcache = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.more_disclaimer_item,
						null);
				viewcache = new ViewCache();
				viewcache.info = (TextView) convertView
						.findViewById(R.id.info_tv);
				convertView.setTag(viewcache);
			} else {
				viewcache = (ViewCache) convertView.getTag();
			}
			viewcache.info.setText(contents.get(position));
			return convertView;
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_disclaimer);
		ZenvoNo.addActivity(this);
		// With no "t" extra this falls back to 0, the passenger notice.
		mID = getIntent().getIntExtra("t", 0);
		setTitle();
		initView();
	}

	private void initView() {
		more_info_list = (ScrollViewInListView) findViewById(R.id.more_info_list);

		String[] array = getResources().getStringArray(infos[mID]);
		List<String> list = new ArrayList<String>();
		for (String s : array) {
			list.add(s);
		}
		MoreAdapter adapter = new MoreAdapter(this, list);
		more_info_list.setAdapter(adapter);

	}

	private void setTitle() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		// INVISIBLE rather than GONE keeps the button's space in the title bar.
		btn_right.setVisibility(View.INVISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(names[mID]);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
